/*
 * Wraps one Spring RestTemplate that every request goes through: the public methods only choose
 * the verb, body and answer type, then call exchange, which builds a RequestEntity with
 * buildRequest and converts failures. The server address and session cookie are read from the
 * session handler on every call, so setSessionHandler must run before the first request, and a
 * changed address or cookie takes effect on the next one. Methods with a Void answer type discard
 * any body; createObject and uploadFile keep only the Location header, while validateNsxv and its
 * siblings return the whole ResponseEntity.
 */
package com.vmware.openstack.html.rest;

import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.session.OpenstackSessionHandler;
import com.vmware.openstack.html.util.JSONMessageConvert;
import com.vmware.openstack.html.util.OpenstackUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Sends requests to https://&lt;server ip&gt;:8443/oms/api/ + path [+ "/" + id] [+ "?details=true"].
 * Paths and ids must already be encoded; they are not encoded again. Error responses become a
 * RestException (see RestErrorHandler); other failures become an OpenstackServiceException.
 */
public class RestClient {

   /**
    * Null until setSessionHandler runs; buildRequest dereferences it on every request.
    */
   private OpenstackSessionHandler _sessionHandler;

   private final RestTemplate _restTemplate;

   public RestClient() {
      // Converter order matters: RestTemplate uses the first converter that accepts a type, so
      // String bodies and answers go through the UTF-8 string converter as plain text rather than
      // through JSONMessageConvert.
      _restTemplate = new RestTemplate(Arrays.<HttpMessageConverter<?>> asList(
            new StringHttpMessageConverter(StandardCharsets.UTF_8), new JSONMessageConvert(),
            new FormHttpMessageConverter()));
      // Overrides connection setup so that each HTTPS connection gets its socket factory and
      // hostname verifier from OpenstackUtil before it is used.
      _restTemplate.setRequestFactory(new SimpleClientHttpRequestFactory() {
         @Override
         protected void prepareConnection(HttpURLConnection connection, String httpMethod)
               throws IOException {
            super.prepareConnection(connection, httpMethod);
            if (connection instanceof HttpsURLConnection) {
               // the cookie is sent as a request header, so none is given here
               OpenstackUtil.setSSLSocketFactory((HttpsURLConnection) connection, null, false);
               OpenstackUtil.setHostnameVerifier((HttpsURLConnection) connection);
            }
         }
      });
      // Error statuses are handed to RestErrorHandler instead of RestTemplate's default handling.
      _restTemplate.setErrorHandler(new RestErrorHandler());
   }

   public OpenstackSessionHandler getSessionHandler() {
      return _sessionHandler;
   }

   public void setSessionHandler(OpenstackSessionHandler value) {
      _sessionHandler = value;
   }

   public void createObjectWithVoid(Object entity, String path, HttpMethod verb)
         throws OpenstackServiceException {
      // Void.class tells RestTemplate not to read any answer body.
      exchange(verb, path, null, false, entity, Void.class);
   }

   /**
    * Returns the Location header of the answer (a task URL for asynchronous operations).
    */
   public String createObject(Object entity, String path, HttpMethod verb)
         throws OpenstackServiceException {
      // Only the Location header is kept; an answer without one returns null.
      URI location = exchange(verb, path, null, false, entity, Void.class).getHeaders().getLocation();
      return location == null ? null : location.toString();
   }

   public void update(Object entity, String path, HttpMethod verb) throws OpenstackServiceException {
      exchange(verb, path, null, false, entity, Void.class);
   }

   public void deleteObject(String id, String path, HttpMethod verb) throws OpenstackServiceException {
      // A delete carries no body, and buildRequest appends the id as the last segment.
      exchange(verb, path, id, false, null, Void.class);
   }

   public <T> T getObject(String id, Class<T> entityType, String path, HttpMethod verb, boolean detail)
         throws OpenstackServiceException {
      // getBody is null when the server answers without a body.
      return exchange(verb, path, id, detail, null, entityType).getBody();
   }

   public <T> T getAllObjects(Class<T> entityType, String path, HttpMethod verb, boolean detail)
         throws OpenstackServiceException {
      return exchange(verb, path, null, detail, null, entityType).getBody();
   }

   /**
    * Sends entity as JSON and reads the answer body as responseType.
    */
   public <T> T sendObject(Object entity, String path, HttpMethod verb, Class<T> responseType)
         throws OpenstackServiceException {
      return exchange(verb, path, null, false, entity, responseType).getBody();
   }

   public <T> T testLdap(Class<T> entityType, String path, Object obj, HttpMethod verb)
         throws OpenstackServiceException {
      return sendObject(obj, path, verb, entityType);
   }

   public ResponseEntity<Object> validateNsxv(String path, Object obj, HttpMethod verb)
         throws OpenstackServiceException {
      // The whole ResponseEntity is returned, so callers can read status and headers; the body is
      // decoded as a generic Object.
      return exchange(verb, path, null, false, obj, Object.class);
   }

   public ResponseEntity<Object> fetchNsxtVersion(String path, Object obj, HttpMethod verb)
         throws OpenstackServiceException {
      return exchange(verb, path, null, false, obj, Object.class);
   }

   public ResponseEntity<Object> queryEdgeClustersForNsxt(String path, Object obj, HttpMethod verb)
         throws OpenstackServiceException {
      return exchange(verb, path, null, false, obj, Object.class);
   }

   public ResponseEntity<Object> validateDesignate(String path, Object obj, HttpMethod verb)
         throws OpenstackServiceException {
      return exchange(verb, path, null, false, obj, Object.class);
   }

   /**
    * Sends file as the multipart part paramName and returns the Location header (the task URL).
    */
   public String uploadFile(String path, String paramName, File file, HttpMethod verb)
         throws OpenstackServiceException {
      MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
      // The file is wrapped in a FileSystemResource inside a MultiValueMap, which makes
      // buildRequest choose the multipart content type instead of JSON.
      parts.add(paramName, new FileSystemResource(file));
      return createObject(parts, path, verb);
   }

   public String postObject(String path, Object obj) throws OpenstackServiceException {
      return sendObject(obj, path, HttpMethod.POST, String.class);
   }

   // builds the URI and the headers: JSON (or multipart for a part map) and the session cookie
   private RequestEntity<Object> buildRequest(HttpMethod verb, String path, String id, boolean detail,
         Object body) throws CertificateTrustException, OpenstackServiceException, URISyntaxException {
      // For example, path "p", id "7" and detail true give prefix + server ip + port + suffix +
      // "p/7" + QUERY_DETAIL; a null id adds no slash.
      String url = Constants.HTTPS_CONNECTION_PREFIX + _sessionHandler.getServerIp() + Constants.DEFAULT_PORT
            + Constants.HTTPS_CONNECTION_SUFFIX + path + (id == null ? "" : "/" + id)
            + (detail ? Constants.QUERY_DETAIL : "");
      HttpHeaders headers = new HttpHeaders();
      // The content type is set even on bodiless GET and DELETE requests.
      headers.setContentType(body instanceof MultiValueMap ? MediaType.MULTIPART_FORM_DATA
            : MediaType.APPLICATION_JSON);
      String cookie = _sessionHandler.getAvailableSessionCookie();
      // Without a cookie, the request goes out with no Cookie header.
      if (cookie != null) {
         headers.set("Cookie", cookie);
      }
      // new URI rejects characters such as spaces instead of encoding them, which is why callers
      // must encode first; that error reaches exchange as a URISyntaxException.
      return new RequestEntity<Object>(body, headers, verb, new URI(url));
   }

   private <T> ResponseEntity<T> exchange(HttpMethod verb, String path, String id, boolean detail,
         Object body, Class<T> responseType) throws OpenstackServiceException {
      try {
         // The RequestEntity's URI is used as given, so nothing is encoded a second time.
         return _restTemplate.exchange(buildRequest(verb, path, id, detail, body), responseType);
      } catch (CertificateTrustException | URISyntaxException | RestClientException e) {
         // All three failure kinds are mapped by OpenstackUtil into one OpenstackServiceException,
         // so callers handle a single type.
         throw OpenstackUtil.getOpenstackServiceException(e);
      }
   }
}
