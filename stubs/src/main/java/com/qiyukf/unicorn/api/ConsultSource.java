// Stand-in for the qiyukf customer-service SDK's com.qiyukf.unicorn.api.ConsultSource: where a chat request
// comes from (page uri, page title, custom text) and the FAQ group it opens on.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public final String uri;
    public final String title;
    public final String custom;
    public long faqGroupId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
