package com.vmware.openstack.html.rest;

import com.vmware.openstack.html.model.ClientErrorMessage;
import com.vmware.openstack.html.util.JSONMessageConvert;
import com.vmware.openstack.html.util.OpenstackUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.HttpMessageConverterExtractor;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Spring error handler that turns every 4xx or 5xx response into a RestException.
 */
public class RestErrorHandler implements ResponseErrorHandler {

	private List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
	private final HttpMessageConverterExtractor<ClientErrorMessage> delegate;

	public RestErrorHandler() {
		messageConverters.add(new JSONMessageConvert());
		delegate = new HttpMessageConverterExtractor<ClientErrorMessage>(ClientErrorMessage.class, messageConverters);
	}

	public void handleError(ClientHttpResponse response) throws IOException {
		MediaType contentType = response.getHeaders().getContentType();
		// A JSON error body is read as ClientErrorMessage, so the server's code and args reach the
		// caller. The args are converted to strings by OpenstackUtil, which is passed "<@>".
		// An empty JSON body gives no message and is handled like a body that is not JSON.
		ClientErrorMessage message = contentType != null && contentType.includes(MediaType.APPLICATION_JSON)
				? delegate.extractData(response) : null;
		if (message != null) {
			String code = message.getCode();
			String[] args = OpenstackUtil.transformObjectArrayToStringArray(message.getArgs(), "<@>");
			throw new RestException(code, args);

		} else {
			// Without a JSON body only the status is known. A 401 becomes a session-timeout
			// message. Other statuses use the enum name, for example "NOT_FOUND".
			HttpStatus statusCode = response.getStatusCode();
			String errorMsg =  "";
			if (statusCode == HttpStatus.UNAUTHORIZED) {
				errorMsg = "Session timeout, run connect again!";				
			}else {
				errorMsg = statusCode.name();
			}
			throw new RestException(statusCode, errorMsg);
		}
	}

	/**
	 * Only the 4xx and 5xx series count as errors, so 1xx to 3xx responses are returned normally.
	 */
	public boolean hasError(ClientHttpResponse response) throws IOException {
		HttpStatus statusCode = response.getStatusCode();
		return (statusCode.series() == HttpStatus.Series.CLIENT_ERROR || statusCode.series() == HttpStatus.Series.SERVER_ERROR);
	}

}
