// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer to a Graph request, handed to
// GraphRequest.GraphJSONObjectCallback with the answer's JSON.
package com.facebook;

public class GraphResponse {
}
