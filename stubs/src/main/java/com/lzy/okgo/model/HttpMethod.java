// Stand-in for OkGo 3 (com.lzy.okgo): the HTTP method of a request; toString() is the method name.
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST, PUT
}
