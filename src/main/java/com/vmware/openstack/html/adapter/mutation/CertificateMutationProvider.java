/*
 * Turns certificate requests into calls on the SSL certificate REST client, in two styles that
 * share the same steps. The deployment methods fill a ConnectionResult with a status code, a
 * result object and, on failure, the key, params and message of an OpenstackServiceException; add
 * and apply put either the REST return value or an exception into OperationResult.result. Creation
 * copies the subject fields of the spec into a signing request and asks the server to generate a
 * certificate for the named cluster. Upload writes the spec's bytes to a temporary .crt file and
 * sends that file. No method here rethrows an exception.
 */
package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.apitypes.CertificateSigningRequestInfo;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.SSLCertRestClient;
import com.vmware.openstack.html.specs.SSLCertCreateSpec;
import com.vmware.openstack.html.specs.SSLCertUpdateSpec;
import com.vmware.openstack.html.util.OpenstackUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Certificate resource mutation provider.
 *
 */
public class CertificateMutationProvider implements ICertificateMutationProvider {
    private final SSLCertRestClient _certRestClient;
    private static final Log _logger = LogFactory.getLog(CertificateMutationProvider.class);

    /**
     * The client is stored as given with no null check, so a null client only fails at the first
     * call, where each method's catch turns the failure into a result.
     */
    public CertificateMutationProvider(SSLCertRestClient restClient) {
        _certRestClient = restClient;
    }
    
    @Override
    public ConnectionResult deploymentSSLCreate(SSLCertCreateSpec spec) {
        // The code is marked successful before the REST call; if any step throws, the catch
        // replaces it with CONNECTION_ERROR, and resultObj is set only after generateCertificate
        // returns.
        ConnectionResult result = new ConnectionResult();
        try {
            // set rest call successful code
            result.setCode(Constants.CONNECTION_SUCCESS);
            
            // Only the five subject fields are copied into the request; clusterName goes to the
            // client as a separate argument.
            CertificateSigningRequestInfo csrInfo =new CertificateSigningRequestInfo();
            csrInfo.setCountryName(spec.countryName);
            csrInfo.setLocalityName(spec.localityName);
            csrInfo.setOrganizationName(spec.organizationName);
            csrInfo.setOrganizationUnitName(spec.organizationUnitName);
            csrInfo.setStateName(spec.stateName);
            
            String cert = _certRestClient.generateCertificate(spec.clusterName, csrInfo);
            
            // set rest call return result
            result.setResultObj(cert);
        } catch(Exception e) {
            // set rest call failed code
            result.setCode(Constants.CONNECTION_ERROR);
            // set error message
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            // OpenstackUtil turns whatever was thrown into an OpenstackServiceException, whose
            // key, params and message are copied so the caller can report the failure without the
            // exception itself.
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
            _logger.error("Generate SSL Certificate fail: " + e.getMessage());
        }

        return result;
    }

    @Override
   public ConnectionResult deploymentSSLCertUpdate(SSLCertUpdateSpec spec) {
        ConnectionResult result = new ConnectionResult();
        // Declared outside the try so the finally block can close them whether the write, flush or
        // upload failed; each stays null if the failure came before it was opened.
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        try {
            // set rest call successful code
            result.setCode(Constants.CONNECTION_SUCCESS);

            // createTempFile needs a prefix of at least three characters: a spec.name of "ab"
            // throws IllegalArgumentException and a null name throws NullPointerException, both
            // ending in the catch with CONNECTION_ERROR and no upload.
            File file = File.createTempFile(spec.name, ".crt");
            fout = new FileOutputStream(file);
            bout = new BufferedOutputStream(fout);
            bout.write(spec.data);
            // The streams stay open until the finally block, so flush is what pushes the buffered
            // bytes into the file before uploadCertificate reads it; without it, data up to the
            // buffer size could still be in memory.
            bout.flush();

            // The client's return value, a task id, becomes the result object.
            String taskid = _certRestClient.uploadCertificate(spec.clusterName, file);
            
            // set rest call return result
            result.setResultObj(taskid);
        } catch(Exception e) {
            // set rest call failed code
            result.setCode(Constants.CONNECTION_ERROR);
            // set error message
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
            _logger.error("Upload SSL Certificate fail: " + e.getMessage());
        } finally {
            // Closing bout also closes fout, and a second close of a FileOutputStream has no
            // effect; any exception from closing is dropped so it cannot change the result already
            // built.
            try {
                if (bout != null) {
                    bout.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception ign) { }
        }
        
        return result;
    }

    @Override
    public OperationResult add(SSLCertCreateSpec spec) {
        OperationResult result = new OperationResult();
        try {
            // Same steps as deploymentSSLCreate, but the outcome is either the certificate string
            // or an exception in result.result, with no separate status code.
            CertificateSigningRequestInfo csrInfo =new CertificateSigningRequestInfo();
            csrInfo.setCountryName(spec.countryName);
            csrInfo.setLocalityName(spec.localityName);
            csrInfo.setOrganizationName(spec.organizationName);
            csrInfo.setOrganizationUnitName(spec.organizationUnitName);
            csrInfo.setStateName(spec.stateName);
            
            String cert = _certRestClient.generateCertificate(spec.clusterName, csrInfo);
            
            // set rest call return result
            result.result = cert;
        } catch(Exception e) {
            // set error message
            result.result = new OpenstackServiceException(e.getMessage());
            // Unlike the other methods, the failure here is wrapped by building a new
            // OpenstackServiceException from the message alone rather than through OpenstackUtil,
            // and it is logged at info level.
            _logger.info("Generate SSL Certificate fail: " + e.getMessage());
        }

        return result;
    }

    @Override
    public OperationResult apply(URI uri, SSLCertUpdateSpec spec) {
        OperationResult result = new OperationResult();
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        
        try {
            File file = File.createTempFile(spec.name, ".crt");
            fout = new FileOutputStream(file);
            bout = new BufferedOutputStream(fout);
            bout.write(spec.data);
            bout.flush();

            String taskid = _certRestClient.uploadCertificate(spec.clusterName, file);
            
            // set rest call return result
            result.result = taskid;
        } catch(Exception e) {
            // set error as result
            result.result = OpenstackUtil.getOpenstackServiceException(e);
            // The exception from OpenstackUtil is stored directly as the result, so callers must
            // check whether result.result is a String task id or an exception.
            _logger.info("Upload SSL Certificate fail: " + e.getMessage());
        } finally {
            try {
                if (bout != null) {
                    bout.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception ign) { }
        }
        
        return result;
    }

}
