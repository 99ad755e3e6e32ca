package com.vmware.openstack.html.mvc;

import com.vmware.openstack.html.adapter.mutation.ICertificateMutationProvider;
import com.vmware.openstack.html.adapter.mutation.IClusterMutationProvider;
import com.vmware.openstack.html.adapter.mutation.IClusterUpgradeMutationProvider;
import com.vmware.openstack.html.adapter.mutation.IDatastoreMutationProvider;
import com.vmware.openstack.html.adapter.mutation.ILdapMutationProvider;
import com.vmware.openstack.html.adapter.mutation.INetworkMutationProvider;
import com.vmware.openstack.html.adapter.mutation.IValidatorMutationProvider;
import com.vmware.openstack.html.adapter.mutation.OperationResult;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.ParmSpec;
import com.vmware.openstack.html.model.UIClusterModel;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.specs.ClusterAdditionSpec;
import com.vmware.openstack.html.specs.ClusterCeilometerEditSpec;
import com.vmware.openstack.html.specs.ClusterNodePowerSpec;
import com.vmware.openstack.html.specs.ClusterPausePatchSpec;
import com.vmware.openstack.html.specs.ClusterPowerSpec;
import com.vmware.openstack.html.specs.ClusterRemoveGlanceDatastoreSpec;
import com.vmware.openstack.html.specs.ClusterRemoveNovaDatastoreSpec;
import com.vmware.openstack.html.specs.ClusterRemoveNovaNodeSpec;
import com.vmware.openstack.html.specs.ClusterScaleSpec;
import com.vmware.openstack.html.specs.ClusterUpgradeSpec;
import com.vmware.openstack.html.specs.DatastoreSpec;
import com.vmware.openstack.html.specs.LdapSpec;
import com.vmware.openstack.html.specs.NetworkSpec;
import com.vmware.openstack.html.specs.PasswordSpec;
import com.vmware.openstack.html.specs.SSLCertCreateSpec;
import com.vmware.openstack.html.specs.SSLCertUpdateSpec;
import com.vmware.openstack.html.specs.ValidatorSpec;
import com.vmware.openstack.html.util.JsonParseUtil;
import com.vmware.openstack.html.util.OpenstackUtil;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The class-level mapping is a prefix joined to each method's path, so the handler for
 * "/deployment/plan" answers at /mutation/services/deployment/plan. Every handler here accepts
 * only POST.
 */
@Controller()
@RequestMapping(value = "/mutation/services")
public class MutationController {
    /**
     * Only the four ParmSpec handlers use this logger, and they log only the exception message,
     * not the stack trace.
     */
    private static final Log _logger = LogFactory.getLog(MutationController.class);

    /**
     * Each handler reads exactly one of these provider fields and never reassigns it, so the
     * controller holds no per-request state.
     */
    private ICertificateMutationProvider _certificateMutationProvider;
    private IClusterMutationProvider _clusterMutationProvider;
    private IClusterUpgradeMutationProvider _clusterUpgradeMutationProvider;
    private IDatastoreMutationProvider _datastoreMutationProvider;
    private ILdapMutationProvider _ldapMutationProvider;
    private INetworkMutationProvider _networkMutationProvider;
    private IValidatorMutationProvider _validatorMutationProvider;

    @Autowired
    public MutationController(
        @Qualifier("certificateMutationProvider") ICertificateMutationProvider certificateMutationProvider,
        @Qualifier("clusterMutationProvider") IClusterMutationProvider clusterMutationProvider,
        @Qualifier("clusterUpgradeMutationProvider") IClusterUpgradeMutationProvider clusterUpgradeMutationProvider,
        @Qualifier("datastoreMutationProvider") IDatastoreMutationProvider datastoreMutationProvider,
        @Qualifier("ldapMutationProvider") ILdapMutationProvider ldapMutationProvider,
        @Qualifier("validatorMutationProvider") IValidatorMutationProvider validatorMutationProvider,
        @Qualifier("networkMutationProvider") INetworkMutationProvider networkMutationProvider) {
        _certificateMutationProvider = certificateMutationProvider;
        _clusterMutationProvider = clusterMutationProvider;
        _clusterUpgradeMutationProvider = clusterUpgradeMutationProvider;
        _datastoreMutationProvider = datastoreMutationProvider;
        _ldapMutationProvider = ldapMutationProvider;
        _validatorMutationProvider = validatorMutationProvider;
        _networkMutationProvider = networkMutationProvider;
    }

    /**
     * This constructor leaves every provider field null. Any handler called on an instance built
     * this way reaches a null reference at its delegation call.
     */
    public MutationController() {
        _certificateMutationProvider = null;
        _clusterMutationProvider = null;
        _clusterUpgradeMutationProvider = null;
        _datastoreMutationProvider = null;
        _ldapMutationProvider = null;
        _validatorMutationProvider = null;
        _networkMutationProvider = null;
    }

    /**
     * Spring deserializes the JSON body into a UIClusterModel and passes it unchanged to
     * deploymentPlan. Nothing here catches the declared Exception, so provider failures go to
     * Spring's exception handling instead of becoming error fields in a ConnectionResult.
     */
    @RequestMapping(value = "/deployment/plan", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> planDeployment(
            @RequestBody UIClusterModel data) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentPlan(data);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Takes the same UIClusterModel body as the plan endpoint but calls deploymentCreate instead
     * of deploymentPlan.
     */
    @RequestMapping(value = "/deployment/add", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> addDeployment(
            @RequestBody UIClusterModel data) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentCreate(data);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Both values come from request parameters, not from a JSON body. Because required is true,
     * Spring rejects a request that lacks either one before this method runs. Unlike most handlers
     * here, this one declares no checked exception.
     */
    @RequestMapping(value = "/deployment/operation", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> deploymentActions(
            @RequestParam(value = "name", required = true) String name,
            @RequestParam(value = "action", required = true) String action) {
        // The provider takes the action first and the name second, which is the reverse of the
        // parameter order in this method's signature.
        ConnectionResult connectionResult = _clusterMutationProvider.deploymentActions(action, name);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Powers individual nodes, where the handler at /deployment/power targets the whole
     * deployment. Each handler takes its own spec type, which decides what JSON fields Spring
     * binds.
     */
    @RequestMapping(value = "/deployment/node/power", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> nodePowerDeployment(
            @RequestBody ClusterNodePowerSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentNodePowerAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/deployment/power", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> powerDeployment(
            @RequestBody ClusterPowerSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentPowerAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * This handler and the ones after it follow the same pattern. They bind a dedicated spec from
     * the body, make one provider call, and return its ConnectionResult with status OK whatever
     * the result's code holds.
     */
    @RequestMapping(value = "/deployment/ceilometer/edit", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> ceilometerEditDeployment(
            @RequestBody ClusterCeilometerEditSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentCeilometerEditAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/deployment/patch/pause", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> pausePatchDeployment(
            @RequestBody ClusterPausePatchSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentPausePatchAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/deployment/scale", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> scaleDeployment(
            @RequestBody ClusterScaleSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentScaleAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * The Nova and Glance datastore removals use separate spec types and separate provider
     * methods, though both go through the cluster provider.
     */
    @RequestMapping(value = "/deployment/nova/datastore/remove", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> removeNovaDatastoreDeployment(
            @RequestBody ClusterRemoveNovaDatastoreSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider
                .deploymentRemoveNovaDatastoreAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/deployment/glance/datastore/remove", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> removeGlanceDatastoreDeployment(
            @RequestBody ClusterRemoveGlanceDatastoreSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider
                .deploymentRemoveGlanceDatastoreAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Sends a PasswordSpec to the cluster provider, not to a dedicated provider.
     */
    @RequestMapping(value = "/deployment/password/modify", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> passwordModifyDeployment(
            @RequestBody PasswordSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider
                .deploymentPasswordAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Among the /deployment handlers, this one is the only one that declares the exception on its
     * own line after the signature. It behaves like the others and delegates straight to
     * deploymentRemoveNovaNodeAction.
     */
    @RequestMapping(value = "/deployment/nova/node/remove", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> removeNovaNodeDeployment(@RequestBody ClusterRemoveNovaNodeSpec spec)
            throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentRemoveNovaNodeAction(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Clients must send this exact path string. It differs from /deployment/datasore/add, which
     * takes a DatastoreSpec and goes to the datastore provider, while this one binds a
     * ClusterAdditionSpec and calls the cluster provider.
     */
    @RequestMapping(value = "/deployment/datasotre/add", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> addDataStoreDeployment(
            @RequestBody ClusterAdditionSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider
                .deploymentCreateDataStoreForNovaOrGlance(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * This handler and the next three all bind a ClusterAdditionSpec. Which cluster-provider
     * method runs depends only on the URL, so the same JSON shape can trigger a controller add, a
     * Nova VM plan, a Nova cluster add or a retry.
     */
    @RequestMapping(value = "/deployment/controller/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> addControllerDeployment(
            @RequestBody ClusterAdditionSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentCreateController(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Plans rather than creates. The caller gets back whatever ConnectionResult
     * deploymentPlanNovaVM builds.
     */
    @RequestMapping(value = "/deployment/plan/novaVM", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> planNovaVMDeployment(
        @RequestBody ClusterAdditionSpec spec)
        throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentPlanNovaVM(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/deployment/cluster/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> addNovaClusterDeployment(
            @RequestBody ClusterAdditionSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentCreateNovaCluster(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Retries through the cluster provider using the same ClusterAdditionSpec body as the
     * additions above.
     */
    @RequestMapping(value = "/deployment/retry", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> retryDeployment(
            @RequestBody ClusterAdditionSpec spec) throws Exception {
        ConnectionResult result = _clusterMutationProvider.deploymentRetry(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Certificate creation goes to the certificate provider's deployment method. The
     * /certificate/add endpoint below reaches the same provider through its generic add.
     */
    @RequestMapping(value = "/deployment/certificate/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> addCertificateDeployment(
            @RequestBody SSLCertCreateSpec spec) throws Exception {
        ConnectionResult result = _certificateMutationProvider.deploymentSSLCreate(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Updates take an SSLCertUpdateSpec, a different type from the create spec, so the two
     * endpoints accept different JSON shapes.
     */
    @RequestMapping(value = "/deployment/certificate/update", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> updateCertificateDeployment(
            @RequestBody SSLCertUpdateSpec spec) throws Exception {
        ConnectionResult result = _certificateMutationProvider.deploymentSSLCertUpdate(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Upgrades use their own provider. The provider method is named deploymentCreate, like the
     * creation methods of the datastore, LDAP and network providers.
     */
    @RequestMapping(value = "/deployment/cluster/upgrade", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> clusterUpgradeDeployment(
            @RequestBody ClusterUpgradeSpec spec) throws Exception {
        ConnectionResult result = _clusterUpgradeMutationProvider.deploymentCreate(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * This add and the remove below share the DatastoreSpec body type. Only the path decides
     * whether deploymentCreate or deploymentRemove runs.
     */
    @RequestMapping(value = "/deployment/datasore/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> addDatastoreDeployment(
            @RequestBody DatastoreSpec spec) throws Exception {
        ConnectionResult result = _datastoreMutationProvider.deploymentCreate(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/deployment/datasore/remove", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> removeDatastoreDeployment(
            @RequestBody DatastoreSpec spec) throws Exception {
        ConnectionResult result = _datastoreMutationProvider.deploymentRemove(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * LDAP has only an add endpoint in this controller, in both the /deployment and /cluster
     * families.
     */
    @RequestMapping(value = "/deployment/ldap/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> addLdapDeployment(
            @RequestBody LdapSpec spec) throws Exception {
        ConnectionResult result = _ldapMutationProvider.deploymentCreate(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * The network add, update and remove handlers all bind a NetworkSpec and differ only in the
     * provider method they call. Update maps to deploymentNetwork.
     */
    @RequestMapping(value = "/deployment/network/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> addNetworkDeployment(
            @RequestBody NetworkSpec spec) throws Exception {
        ConnectionResult result = _networkMutationProvider.deploymentCreate(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/deployment/network/update", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> updateNetworkDeployment(
            @RequestBody NetworkSpec spec) throws Exception {
        ConnectionResult result = _networkMutationProvider.deploymentNetwork(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/deployment/network/remove", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> removeNetworkDeployment(
            @RequestBody NetworkSpec spec) throws Exception {
        ConnectionResult result = _networkMutationProvider.deploymentRemove(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Returns the result of the validator provider's fetchNsxtVersion. Failures are never thrown
     * to Spring: invalid input or any caught exception produces a ConnectionResult with
     * CONNECTION_ERROR, still sent with status OK.
     */
    @RequestMapping(value = "/deployment/neutron/nsxtVersion", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> fetchNeutronNsxtVersion(
            @RequestBody ParmSpec data) throws Exception {
        // This fresh result is what gets returned when the input is rejected or an exception
        // occurs before the provider call returns. The provider's own result replaces it only on a
        // normal return.
        ConnectionResult result = new ConnectionResult();
        try {
            // The guard rejects a null body and an empty jsonstr. A null jsonstr still passes,
            // because "".equals(null) is false. What happens to it then depends on
            // convertStringToObject, and any exception it throws is caught below.
            if (data != null && !"".equals(data.jsonstr)) {
                ValidatorSpec vs = new ValidatorSpec();
                vs.cluster_name = data.name;
                vs.type = data.type;
                // The JSON text is parsed into a raw HashMap. The attributes the provider receives
                // are therefore an untyped map of the JSON's top-level keys, with no schema check
                // here.
                vs.attributes = JsonParseUtil.convertStringToObject(data.jsonstr, HashMap.class);
                result = _validatorMutationProvider.fetchNsxtVersion(vs);
            } else {
                // Rejected input sets only the code. No error key, params or message are added, so
                // the caller cannot tell this case apart from other failures except by the missing
                // error fields.
                result.setCode(Constants.CONNECTION_ERROR);
            }
        } catch (Exception e) {
            _logger.error(e.getMessage());
            result.setCode(Constants.CONNECTION_ERROR);
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
        }
        // Status OK is returned even on failure. Callers must inspect the result's code, not the
        // HTTP status.
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Has the same input checks and error handling as fetchNeutronNsxtVersion, but calls the
     * validator provider's deploymentCreate to validate the Neutron network settings.
     */
    @RequestMapping(value = "/deployment/neutron/validation", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> validateNeutronNetworkDeployment(
            @RequestBody ParmSpec data) throws Exception {
        ConnectionResult result = new ConnectionResult();
        try {
            if (data != null && !"".equals(data.jsonstr)) {
                ValidatorSpec vs = new ValidatorSpec();
                vs.cluster_name = data.name;
                vs.type = data.type;
                // The parse happens inside the try, so malformed JSON is reported as a
                // CONNECTION_ERROR with converted error fields instead of reaching Spring.
                vs.attributes = JsonParseUtil.convertStringToObject(data.jsonstr, HashMap.class);
                result = _validatorMutationProvider.deploymentCreate(vs);
            } else {
                result.setCode(Constants.CONNECTION_ERROR);
            }
        } catch (Exception e) {
            _logger.error(e.getMessage());
            result.setCode(Constants.CONNECTION_ERROR);
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
        }
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Has the same structure as the two handlers above, but asks the validator provider for NSX-T
     * edge clusters through queryEdgeClustersForNsxt.
     */
    @RequestMapping(value = "/deployment/queryEdgeClusters", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> queryEdgeClusters(
        @RequestBody ParmSpec data) throws Exception {
        ConnectionResult result = new ConnectionResult();
        try {
            if (data != null && !"".equals(data.jsonstr)) {
                ValidatorSpec vs = new ValidatorSpec();
                vs.cluster_name = data.name;
                vs.type = data.type;
                vs.attributes = JsonParseUtil.convertStringToObject(data.jsonstr, HashMap.class);
                result = _validatorMutationProvider.queryEdgeClustersForNsxt(vs);
            } else {
                result.setCode(Constants.CONNECTION_ERROR);
            }
        } catch (Exception e) {
            _logger.error(e.getMessage());
            result.setCode(Constants.CONNECTION_ERROR);
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
        }
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * From here on the handlers return an OperationResult from the providers' generic methods
     * instead of a ConnectionResult. They do not catch exceptions.
     */
    @RequestMapping(value = "/certificate/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> addCertificate(
            @RequestBody SSLCertCreateSpec spec) throws Exception {
        OperationResult result = _certificateMutationProvider.add(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Passes null as the first argument of apply. Everything this call receives from the request
     * is in the spec.
     */
    @RequestMapping(value = "/certificate/update", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> updateCertificate(@RequestBody SSLCertUpdateSpec spec)
            throws Exception {
        OperationResult result = _certificateMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Sends a ClusterAdditionSpec to the cluster provider's generic add. The /deployment handlers
     * above send the same body type to specific deployment* methods.
     */
    @RequestMapping(value = "/cluster/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> addClusterAdditionSpec(@RequestBody ClusterAdditionSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.add(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);

    }

    /**
     * Each /cluster handler from here through the password one calls the cluster provider's apply
     * with null and a different spec type, so the provider must tell the operations apart by the
     * spec it receives.
     */
    @RequestMapping(value = "/cluster/power", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterPowerSpec(@RequestBody ClusterPowerSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/ceilometer/edit", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterCeilometerEditSpec(@RequestBody ClusterCeilometerEditSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Node power goes through the same apply call as whole-cluster power. Only the spec type,
     * ClusterNodePowerSpec, differs.
     */
    @RequestMapping(value = "/cluster/node/power", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterNodePowerSpec(@RequestBody ClusterNodePowerSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/patch/pause", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterPausePatchSpec(@RequestBody ClusterPausePatchSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/scale", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterScaleSpec(@RequestBody ClusterScaleSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * The Nova and Glance datastore removals call apply, not remove. Only the Nova node removal
     * uses the cluster provider's remove.
     */
    @RequestMapping(value = "/cluster/nova/datastore/remove", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterRemoveNovaDatastoreSpec(@RequestBody ClusterRemoveNovaDatastoreSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/glance/datastore/remove", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterRemoveGlanceDatastoreSpec(@RequestBody ClusterRemoveGlanceDatastoreSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/password/modify", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> modifyPasswordSpec(@RequestBody PasswordSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Calls remove instead of apply, again with null as the first argument.
     */
    @RequestMapping(value = "/cluster/nova/node/remove", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterRemoveNovaNodeSpec(@RequestBody ClusterRemoveNovaNodeSpec spec) throws Exception {
        OperationResult result = _clusterMutationProvider.remove(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * The upgrade is submitted through the upgrade provider's add, not through the cluster
     * provider.
     */
    @RequestMapping(value = "/cluster/upgrade", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> clusterUpgradeSpec(@RequestBody ClusterUpgradeSpec spec) throws Exception {
        OperationResult result = _clusterUpgradeMutationProvider.add(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/datasore/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> addDatastoreSpec(@RequestBody DatastoreSpec spec) throws Exception {
        OperationResult result = _datastoreMutationProvider.add(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Datastore removal calls remove with null as the first argument, mirroring how the network
     * removal below is made.
     */
    @RequestMapping(value = "/cluster/datasore/remove", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> removeDatastoreSpec(@RequestBody DatastoreSpec spec) throws Exception {
        OperationResult result = _datastoreMutationProvider.remove(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/ldap/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> addLdapSpec(@RequestBody LdapSpec spec) throws Exception {
        OperationResult result = _ldapMutationProvider.add(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/network/add", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> addNetworkSpec(@RequestBody NetworkSpec spec) throws Exception {
        OperationResult result = _networkMutationProvider.add(spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Network update uses apply(null, spec), while add and remove use add and remove, so all three
     * generic operations of the network provider are reachable.
     */
    @RequestMapping(value = "/cluster/network/update", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> updateNetworkSpec(@RequestBody NetworkSpec spec) throws Exception {
        OperationResult result = _networkMutationProvider.apply(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/cluster/network/remove", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<OperationResult> removeNetworkSpec(@RequestBody NetworkSpec spec) throws Exception {
        OperationResult result = _networkMutationProvider.remove(null, spec);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Unlike the other /cluster handlers, this one returns a ConnectionResult and catches every
     * exception. It also reads the OperationResult from the validator's generic add, where a
     * failure can come back as a returned value instead of a thrown exception.
     */
    @RequestMapping(value = "/cluster/neutron/validation", method = RequestMethod.POST)
    @ResponseBody()
    public ResponseEntity<ConnectionResult> validateNeutronNetworkSpec(@RequestBody ParmSpec data) throws Exception {
        ConnectionResult result = new ConnectionResult();
        try {
            // This initial instance is overwritten by the provider's return value when the input
            // passes the check. When the input is rejected it is never read.
            OperationResult opr = new OperationResult();
            if (data != null && !"".equals(data.jsonstr)) {
                ValidatorSpec vs = new ValidatorSpec();
                vs.cluster_name = data.name;
                vs.type = data.type;
                vs.attributes = JsonParseUtil.convertStringToObject(data.jsonstr, HashMap.class);
                opr = _validatorMutationProvider.add(vs);
                // A provider result that is an OpenstackServiceException is treated as a failure
                // and copied into the error fields. Any other value, including null, counts as
                // success. For example, a null result yields CONNECTION_SUCCESS with a null result
                // object.
                if (opr.result instanceof OpenstackServiceException) {
                    result.setCode(Constants.CONNECTION_ERROR);
                    OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException((OpenstackServiceException) opr.result);
                    result.setErrorKey(ose.getKey());
                    result.setErrorParams(ose.getParams());
                    result.setErrorMessage(ose.getMessage());
                } else {
                    result.setCode(Constants.CONNECTION_SUCCESS);
                    // On success the raw provider result is passed through as the result object
                    // without conversion, so its JSON shape is whatever the provider returned.
                    result.setResultObj(opr.result);
                }
            } else {
                // As in the other ParmSpec handlers, a null body or empty jsonstr sets only
                // CONNECTION_ERROR, with no error key or message.
                result.setCode(Constants.CONNECTION_ERROR);
            }
        } catch (Exception e) {
            // Exceptions thrown by the parse or by add itself end up here, separate from the case
            // where add returns an exception as its result. Both paths fill the same error fields.
            _logger.error(e.getMessage());
            result.setCode(Constants.CONNECTION_ERROR);
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
        }
        // Failures here are again reported only in the body, under status OK.
        return new ResponseEntity<>(result, HttpStatus.OK);
    }
}
