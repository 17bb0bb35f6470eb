/*
 * Collects the parts of one request and builds its body text. Callers set the address, method and
 * content type, add parameters or a JSON string and headers, and the sender then reads getBody().
 * For JSON that is the stored string alone; for FORM it is the parameters url-encoded in the order
 * they were added, with a subclass's note appended last. The response is stored back on the same
 * object, so one session carries both the request and its answer.
 */
package com.cyrorel.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: address, method, headers and parameters (a url-encoded form, or a JSON body
 * for ContentType.JSON); HttpApp sends it and stores the answer's text as responseData.
 */
public class HttpSession {

  public enum HttpMethod {
    GET, POST
  }

  public enum ContentType {
    FORM, JSON
  }

  /** Name of the parameter that carries getJsonNote(), when a session gives one. */
  public static final String JSON_NOTE = "jsonNote";

  private String address = "";
  /**
   * A new session is a GET with a form body until these are set otherwise.
   */
  private HttpMethod httpMethod = HttpMethod.GET;
  private ContentType contentType = ContentType.FORM;
  private final List<HttpPair> paramList = new ArrayList<>();
  /**
   * LinkedHashMap keeps headers in the order they were added; adding the same name again keeps the
   * later value in the first position.
   */
  private final Map<String, String> headerMap = new LinkedHashMap<>();
  /**
   * Empty until addJsonParam is called; a JSON session without it sends an empty body.
   */
  private String jsonParam = "";
  private Object responseData;

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public HttpMethod getHttpMethod() {
    return httpMethod;
  }

  public void setHttpMethod(HttpMethod httpMethod) {
    this.httpMethod = httpMethod;
  }

  public ContentType getContentType() {
    return contentType;
  }

  public void setContentType(ContentType contentType) {
    this.contentType = contentType;
  }

  public void addParam(String name, String value) {
    paramList.add(new HttpPair(name, value));
  }

  public List<HttpPair> getParamList() {
    return paramList;
  }

  public void addJsonParam(String json) {
    // Replaces rather than appends, so only the last JSON string given is sent.
    jsonParam = json;
  }

  public void addHeader(String name, String value) {
    headerMap.put(name, value);
  }

  public Map<String, String> getHeaderMap() {
    return headerMap;
  }

  public Object getResponseData() {
    return responseData;
  }

  public void setResponseData(Object responseData) {
    this.responseData = responseData;
  }

  /** A JSON note (device, language...) sent with the form; null sends none. */
  protected String getJsonNote() {
    return null;
  }

  /** The url-encoded form of the parameters, the JSON note last. */
  public String getFormString() {
    StringBuilder sb = new StringBuilder();
    // Works on a copy, so the note is added only to this encoding and never stored in paramList;
    // repeated calls give the same text.
    List<HttpPair> pairs = new ArrayList<>(paramList);
    String note = getJsonNote();
    if (note != null) {
      pairs.add(new HttpPair(JSON_NOTE, note));
    }
    try {
      for (HttpPair pair : pairs) {
        // Puts a separator before every pair but the first; with no pairs and no note the result
        // is an empty string.
        if (sb.length() > 0) {
          sb.append('&');
        }
        // Example: name "a b" and value "x&y" give a+b=x%26y; a null value is encoded as empty,
        // giving "name=".
        sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
      }
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this path is not expected; it turns the checked
      // exception into an unchecked one.
      throw new IllegalStateException(e);
    }
    return sb.toString();
  }

  /** The request body: the JSON parameter for ContentType.JSON, else the form. */
  public String getBody() {
    // The form is used for GET and POST alike; for JSON the parameter list is not sent in the
    // body.
    return contentType == ContentType.JSON ? jsonParam : getFormString();
  }
}
