/*
 * Answers data-service queries for cluster-upgrade objects by turning each query's constraint into
 * result items built from the cluster list that the REST client returns. getData runs processQuery
 * once per QuerySpec; processQuery validates the spec, merges the requested property names,
 * resolves the constraint, records the total match count and then pages the items. Constraint
 * resolution dispatches by kind: an identity constraint looks up one URI, a composite recurses
 * into its children, and a plain Constraint scans every cluster for a matching resource type. Each
 * lookup fetches all clusters again and rebuilds ClusterUpgrade models keyed by URI uid through
 * wrapCluster, and getProperty maps each property name to a value. The constructor registers the
 * shared URI resolver, which every step uses to build and parse object URIs.
 */
package com.vmware.openstack.html.adapter;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.openstack.apitypes.ClusterRead;
import com.vmware.openstack.apitypes.NodeRead;
import com.vmware.openstack.html.adapter.mutation.ClusterMutationProvider;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ClusterUpgrade;
import com.vmware.openstack.html.model.ModelObject;
import com.vmware.openstack.html.model.NodeReadInfo;
import com.vmware.openstack.html.rest.ClusterRestClient;
import com.vmware.openstack.html.rest.RestException;
import com.vmware.openstack.html.util.OpenstackUtil;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.CompositeConstraint.Conjoiner;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.ObjectIdentityConstraint;
import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.Response;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.ResultSpec;
import com.vmware.vise.data.query.type;
import com.vmware.vise.data.uri.ResourceTypeResolverRegistry;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Binds this adapter to queries whose target type is CLUSTER_TYPE.
 */
@type(ClusterUpgradeDataAdapter.CLUSTER_TYPE)
public class ClusterUpgradeDataAdapter implements DataProviderAdapter {
    private static final Log _logger = LogFactory
            .getLog(ClusterUpgradeDataAdapter.class);
    
    /**
     * A plain Constraint passes validateConstraint only when its targetType equals this string.
     */
    public static final String CLUSTER_TYPE = "vmware_openstack:ClusterUpgrade";
    /**
     * Server part of every cluster resource id, so a cluster's uid depends only on its name.
     */
    private static final String SERVER_ID = "openstack";
    /**
     * One resolver shared by all instances; it builds cluster URIs in wrapCluster and reads type
     * and uid back from request URIs.
     */
    private static final ModelObjectUriResolver _uriResolver = new ModelObjectUriResolver();
    /**
     * Sentinel for unknown property names, compared by identity in createResultItem so that an
     * unknown name and a null value both leave the property out.
     */
    private static final Object UNSUPPORTED_PROPERTY_FLAG = new Object();
    
    /**
     * Property names that getProperty recognises; a requested name outside this set yields
     * UNSUPPORTED_PROPERTY_FLAG.
     */
    private static final String CLUSTER_UPGRADE_NAME = "name";
    private static final String CLUSTER_UPGRADE_STATUS = "status";
    private static final String CLUSTER_UPGRADE_INSTANCE_NUM = "instanceNum";
    private static final String CLUSTER_UPGRADE_NODEGROUPS = "nodeGroups";
    private static final String CLUSTER_UPGRADE_RESOURCE_POOLS = "resourcePools";
    private static final String CLUSTER_UPGRADE_ATTRIBUTES = "attributes";
    private static final String CLUSTER_UPGRADE_ICON = "primaryIconId";
    private static final String CLUSTER_UPGRADE_VERSION = "version";
    private static final String CLUSTER_UPGRADE_ENABLEUPGRADE = "enableUpgrade";
    private static final String CLUSTER_UPGRADE_DEPLOYMENT_TYPE = "deploymentType";

    /**
     * Every lookup calls getAll(false) on this client, so it has to be set before any query runs.
     */
    private ClusterRestClient _clusterRestClient;
    
    public ClusterRestClient getClusterRestClient(){
        return _clusterRestClient;
    }
    
    public void setClusterRestClient(ClusterRestClient value){
        _logger.debug("Set the ClusterRestClient");
        _clusterRestClient = value;
    }

    /**
     * Rejects a null registry, then registers the resolver for the urn:cr scheme; if the registry
     * refuses with UnsupportedOperationException the error is only logged and the adapter is still
     * created.
     */
    public ClusterUpgradeDataAdapter(ResourceTypeResolverRegistry typeResolverRegistry) {
        if (typeResolverRegistry == null) {
            _logger.error("ClusterUpgradeDataAdapter constructor arguments must be non-null.");
            throw new IllegalArgumentException("ClusterUpgradeDataAdapter constructor arguments must be non-null.");
        }
        
        try {
            typeResolverRegistry.registerSchemeResolver
            ("urn:cr",
                    _uriResolver);
        } catch (UnsupportedOperationException e) {
            _logger.error("UnsupportedOperationException when register the ClusterUpgradeDataAdapter");
        }
    }

    /*
     * @see com.vmware.vise.data.query.DataProviderAdapter#getData(com.vmware.vise.data.query.RequestSpec)
     */
    @Override
    public Response getData(RequestSpec request) throws IllegalArgumentException, OpenstackServiceException {
        _logger.debug("Start to do getData...");
        // A null request is rejected before any query runs; an invalid single query is not thrown
        // but reported through its own ResultSet.
        if (request == null) {
            _logger.debug("request must be non-null");
            throw new IllegalArgumentException("request must be non-null.");
        }

        // for each querySpec create a corresponding resultSet
        QuerySpec[] querySpecs = request.querySpec;
        // One ResultSet per QuerySpec, in the same order as the request.
        List<ResultSet> results = new ArrayList<ResultSet>(querySpecs.length);
        try {
            for (QuerySpec qs : querySpecs) {
                ResultSet rs = processQuery(qs);
                results.add(rs);
            }
        } catch (OpenstackServiceException e) {
            _logger.error("Get data by adapter error: " + e.getMessage());
            _logger.error("Exception", e);
            throw OpenstackUtil.getOpenstackServiceException(e);
        }

        // list result sets in the response
        Response response = new Response();
        response.resultSet = results.toArray(new ResultSet[0]);
        return response;
    }

    /**
     * Produces one ResultSet; an invalid spec gives a set carrying only the error, leaving items
     * and queryName unset while the other queries still run.
     */
    private ResultSet processQuery(QuerySpec qs) throws OpenstackServiceException {
        ResultSet rs = new ResultSet();

        if (!validateQuerySpec(qs)) {
            rs.error = new IllegalArgumentException("ClusterUpgradeDataAdapter.invalidQuerySpec");
            return rs;
        }

        String[] requestedProperties =
                convertPropertySpec(qs.resourceSpec.propertySpecs);

        List<ResultItem> items = processConstraint(qs.resourceSpec.constraint,
                requestedProperties);

        // The count covers every match before paging, so it can exceed the number of items
        // returned.
        rs.totalMatchedObjectCount = (items != null) ? items.size() : 0;
        _logger.info("rs.totalMatchedObjectCount ="
                + rs.totalMatchedObjectCount);
        rs.items = adjustResultItems(items, qs.resultSpec);
        rs.queryName = qs.name;
        _logger.info("rs.queryName =" + rs.queryName);
        return rs;
    }

    /**
     * Turns the 1-based offset and maxResultCount into a subList window; a missing maxResultCount
     * becomes -1, meaning no limit. For example, 10 items with max 3 and offset 4 give indexes 3
     * to 6, so items 3, 4 and 5 come back.
     */
    private ResultItem[] adjustResultItems(List<ResultItem> items, ResultSpec resultSpec) {
        int maxResultCount = resultSpec.maxResultCount != null ? resultSpec.maxResultCount : -1;
        int returnedItemsLength;
        if (maxResultCount == -1 || maxResultCount > items.size()) {
            // Return everything
            returnedItemsLength = items.size();
        } else {
            // return the maxResultCount records
            returnedItemsLength = maxResultCount;
        }

        // A missing offset counts as 0, which the next step treats the same as 1.
        int offset = resultSpec.offset != null ? resultSpec.offset : 0;

        // Offset starts with 1
        offset = offset <= 1 ? 0 : offset - 1;

        int startIndex = offset;
        int endIndex = startIndex + returnedItemsLength;

        List<ResultItem> adjustedList = null;
        try {
            // If the window runs past the end, subList throws and the tail is returned. For
            // example, 10 items with max 5 and offset 8 give indexes 7 to 12, so items 7 to 9 come
            // back.
            adjustedList = items.subList(startIndex, endIndex);
        } catch (IndexOutOfBoundsException ex) {
            // Requested range exceeds the list: return the remaining items
            adjustedList = items.subList(Math.min(startIndex, items.size()), items.size());
        }

        return adjustedList.toArray(new ResultItem[adjustedList.size()]);
    }

    /**
     * Collects the property names of all specs into a set, so duplicates collapse and order is not
     * kept; null specs give an empty array, and createResultItem then returns items without
     * properties.
     */
    private String[] convertPropertySpec(PropertySpec[] pSpecs) {
        Set<String> properties = new HashSet<String>();
        if (pSpecs != null) {
            for (PropertySpec pSpec : pSpecs) {
                for (String property : pSpec.propertyNames) {
                    properties.add(property);
                }
            }
        }
        return properties.toArray(new String[0]);
    }

    /**
     * Dispatches on the constraint kind and never returns null, so callers can size and page the
     * list directly.
     */
    private List<ResultItem> processConstraint (Constraint constraint,
            String[] requestedProperties) throws OpenstackServiceException {
        List<ResultItem> items = null;

        if (constraint instanceof ObjectIdentityConstraint) {
            ObjectIdentityConstraint oic =
                    (ObjectIdentityConstraint) constraint;
            items = processObjectIdentityConstraint(oic, requestedProperties);
        } else if (constraint instanceof CompositeConstraint) {
            CompositeConstraint cc = (CompositeConstraint)constraint;
            items = processCompositeConstraint(cc, requestedProperties);
        } else if (constraint instanceof RelationalConstraint) {
            // not supported
        } else {
            // Only objects whose class has exactly the simple name Constraint are handled as
            // simple queries; other subclasses fall through to an empty list.
            if (constraint.getClass().getSimpleName().equals(
                    Constraint.class.getSimpleName())) {
                // All supported simple queries are objects of the
                // base type Constraint
                items = processSimpleConstraint(constraint, requestedProperties);
            }
        }

        if (items == null) {
            items = new ArrayList<ResultItem>();
        }
        return items;
    }

    /**
     * Resolves each nested constraint recursively with the same property names; an empty
     * nestedConstraints array gives an empty list.
     */
    private List<ResultItem> processCompositeConstraint (
            CompositeConstraint cc, String[] requestedProperties) throws OpenstackServiceException {
        List<ResultItem> items = new ArrayList<ResultItem>();
        // Nested results are concatenated in order unless the conjoiner is AND. An object matched
        // by several children appears once for each match.
        for (Constraint constraint :  cc.nestedConstraints) {
            List<ResultItem> individualItems = processConstraint(
                constraint, requestedProperties);
            // For AND the first nested constraint seeds the list and each later one filters it by
            // resourceObject equality: children matching {x, y} and {y, z} leave {y}.
            if (cc.conjoiner == Conjoiner.AND && constraint != cc.nestedConstraints[0]) {
                // AND keeps only the objects that each nested constraint matched
                items.removeIf(item -> individualItems.stream().noneMatch(i -> i.resourceObject.equals(item.resourceObject)));
            } else {
                items.addAll(individualItems);
            }
        }
        return items;
    }

    /**
     * Returns an item for every cluster whose URI resource type equals the constraint's
     * targetType.
     */
    private List<ResultItem> processSimpleConstraint (Constraint constraint,
            String[] requestedProperties) throws OpenstackServiceException {
        List<ResultItem> items = new ArrayList<ResultItem>();
        
        Map<String, ModelObject> clusters = null;
        // Any failure while fetching, including one raised by the client call itself, is logged
        // and rethrown as an OpenstackServiceException.
        try {
            clusters = wrapCluster(Arrays.asList(_clusterRestClient.getAll(false)));
        } catch (Exception e) {
            _logger.error("processSimpleConstraint error: " + e.getMessage());
            _logger.error("processSimpleConstraint exception", e);
            throw OpenstackUtil.getOpenstackServiceException(e);
        }

        for (Map.Entry<String, ModelObject> entry : clusters.entrySet()) {
            URI objectUri = entry.getValue().getUtil().getUri(_uriResolver);
            // Clusters that cannot produce a URI are skipped.
            if (objectUri == null) {
                continue;
            }

            String resourceType = _uriResolver.getResourceType(objectUri);
            if (resourceType.equals(constraint.targetType)) {
                // createResultItem fetches the cluster list again; a cluster absent from that
                // second fetch yields null and is left out.
                ResultItem ri = createResultItem(entry.getValue().getUtil().getUri(_uriResolver),
                        requestedProperties);

                if (ri != null) {
                    items.add(ri);
                }
            }
        }
        return items;
    }

    /**
     * Answers an identity query with at most one item; an unknown URI gives an empty list, not an
     * error.
     */
    private List<ResultItem> processObjectIdentityConstraint(
            ObjectIdentityConstraint constraint, String[] requestedProperties)
                    throws OpenstackServiceException {
        List<ResultItem> items = new ArrayList<ResultItem>();
        // The cast holds because validateSourceObject has already required a URI.
        URI objectUri = (URI) constraint.target;
        ResultItem ri = createResultItem(objectUri, requestedProperties);
        if (ri != null) {
            items.add(ri);
        }
        return items;
    }

    /**
     * A spec without a resourceSpec is invalid; otherwise validity rests on its constraint.
     */
    private boolean validateQuerySpec(QuerySpec qs) {
        if (qs == null || qs.resourceSpec == null) {
            return false;
        }
        return validateConstraint(qs.resourceSpec.constraint);
    }

    /**
     * Checks the constraint tree recursively: a composite is valid only if every nested constraint
     * is, so an empty composite is valid, and a plain Constraint must target CLUSTER_TYPE.
     */
    private boolean validateConstraint(Constraint constraint) {
        if (constraint == null) {
            return false;
        }

        if (constraint instanceof ObjectIdentityConstraint) {
            return validateSourceObject(
                    ((ObjectIdentityConstraint) constraint).target);
        }

        if (constraint instanceof CompositeConstraint) {
            CompositeConstraint cc = (CompositeConstraint)constraint;
            for (Constraint c : cc.nestedConstraints) {
                if (!validateConstraint(c)) {
                    return false;
                }
            }
            return true;
        } 
        
        if (constraint instanceof RelationalConstraint) {
            return false;
        } 
        
        // An exact class comparison, so subclasses not matched above are rejected by the final
        // return.
        if (Constraint.class.equals(constraint.getClass())) {
            return CLUSTER_TYPE.equals(constraint.targetType);
        } 
        
        return false;
    }

    /**
     * Accepts only a non-null URI that the shared resolver reports as valid.
     */
    private boolean validateSourceObject(Object target) {
        if (target == null) {
            return false;
        }

        if (!(target instanceof URI)) {
            return false;
        }

        return _uriResolver.isValid((URI) target);
    }

    /**
     * Looks the URI's uid up in a freshly wrapped cluster map and returns null when no cluster
     * matches.
     */
    private ResultItem createResultItem(URI objectUri,
            String[] requestedProperties) throws OpenstackServiceException {
        ResultItem ri = null;
        try {
            Map<String, ModelObject> clusters = wrapCluster(Arrays.asList(_clusterRestClient.getAll(false)));
            ModelObject object = clusters.get(_uriResolver.getUid(objectUri));
            if (object == null) {
                return null;
            }
            
            ri = new ResultItem();
            ri.resourceObject = objectUri;
            // With no requested properties the item carries only its resourceObject and properties
            // is left unset.
            if (requestedProperties != null && requestedProperties.length > 0) {
                ArrayList<PropertyValue> propValArr =
                        new ArrayList<PropertyValue>(requestedProperties.length);
                for (int i = 0; i < requestedProperties.length; i++) {
                    String requestedProperty = requestedProperties[i];
                    // The cast holds because wrapCluster only stores ClusterUpgrade values.
                    Object value = getProperty((ClusterUpgrade)object, requestedProperty);
                    // Null values and unsupported names are dropped, so properties can be shorter
                    // than the requested list.
                    if (value != null && value != UNSUPPORTED_PROPERTY_FLAG) {
                        PropertyValue pv = new PropertyValue();
                        pv.resourceObject = objectUri;
                        pv.propertyName = requestedProperty;
                        pv.value = value;
                        propValArr.add(pv);
                    }
                }
                ri.properties = propValArr.toArray(new PropertyValue[0]);
            }
        } catch (OpenstackServiceException e) {
            _logger.error("OpenstackServiceException createResultItem getAll error: " + e.getMessage());
            throw OpenstackUtil.getOpenstackServiceException(e);
        } catch (RestException e) {
            _logger.error("RestException createResultItem getAll error: " + e.getMessage());
            throw OpenstackUtil.getOpenstackServiceException(e);
        }
        return ri;
    }

    /**
     * Builds a model per ClusterRead keyed by the uid of its URI, the same key that
     * createResultItem derives from a request URI; clusters with the same name share a uid, and
     * the later one replaces the earlier.
     */
    private Map<String, ModelObject> wrapCluster(List<ClusterRead> clusterReadList){
        Map<String, ModelObject> items = Collections.synchronizedMap(new HashMap<String, ModelObject>(clusterReadList.size()));
        
        for(ClusterRead item : clusterReadList){   
            ClusterUpgrade cluster = new ClusterUpgrade(_uriResolver.createResourceId(SERVER_ID, item.getName()));
            cluster.setName(item.getName());    
            cluster.setStatus(item.getStatus().name()); 
            cluster.setInstanceNum(item.getInstanceNum());  
            cluster.setNodeGroups(item.getNodeGroups());    
            cluster.setResourcePools(item.getResourcePools());  
            cluster.setVersion(item.getVersion());
            // Clusters without attributes get deployment type LARGE and an empty attribute map.
            if(null != item.getAttributes()){
                // Rewrite the stored plan as NodeReadInfo JSON
                if(item.getAttributes().containsKey("plan") && null != item.getAttributes().get("plan")){
                    // The plan value is parsed as a NodeRead array and written back through
                    // getAttributes() as NodeReadInfo JSON before that map reaches the model; on a
                    // parse or write error the plan keeps its original string.
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        NodeRead[] list = objectMapper.readValue(item.getAttributes().get("plan"), NodeRead[].class);
                        if(null != list){
                            List<NodeReadInfo> rlist = ClusterMutationProvider.transformNodeReadToNodeReadInfo(list);
                            item.getAttributes().put("plan", objectMapper.writeValueAsString(rlist));
                        }
                    } catch (JsonGenerationException e) {
                        _logger.error("JsonGenerationException error: " + e.getMessage());
                    } catch (JsonMappingException e) {
                        _logger.error("JsonMappingException error: " + e.getMessage());
                    } catch (IOException e) {
                        _logger.error("IOException error: " + e.getMessage());
                    }
                }
                // When the attributes lack this key the deployment type is not set here.
                if(item.getAttributes().containsKey("deployment_type")){
                    cluster.setDeploymentType(item.getAttributes().get("deployment_type"));
                }
                cluster.setAttributes(item.getAttributes());
            }else{
                cluster.setDeploymentType("LARGE");
                cluster.setAttributes(new HashMap<>());
            }
            // Needs the deployment type set above; enableUpgrade is yes only when
            // compareVersionAndBuild, given the management server's patch build and version with
            // the cluster's build, version and deployment type, returns a positive value.
            if(OpenstackUtil.compareVersionAndBuild(OpenstackUtil.getManagementServerPatchBuildNumber(), item.getBuildNumber(), OpenstackUtil.getManagementServerPatchVersion(), item.getVersion(), cluster.getDeploymentType()) > 0){
                cluster.setEnableUpgrade("yes");
            }else{
                cluster.setEnableUpgrade("no");
            }
            cluster.setBuildNumber(item.getBuildNumber());
            // Reads the uid back from the cluster's own URI so the key matches what getUid returns
            // for a request URI.
            URI objectUri = cluster.getUtil().getUri(_uriResolver);
            String uid = _uriResolver.getUid(objectUri);
            items.put(uid, cluster);
        }
        return items;
    }
    
    /**
     * Maps a property name to its value; the icon id is a fixed string rather than model data.
     */
    private Object getProperty(ClusterUpgrade cluster, String propertyName) {
        // This assert is checked only when assertions are enabled.
        assert cluster != null;
        if (CLUSTER_UPGRADE_NAME.equals(propertyName)) {
            return cluster.getName();
        } else if (CLUSTER_UPGRADE_STATUS.equals(propertyName)) {
            return cluster.getStatus();
        } else if (CLUSTER_UPGRADE_INSTANCE_NUM.equals(propertyName)) {
            return cluster.getInstanceNum();
        } else if (CLUSTER_UPGRADE_NODEGROUPS.equals(propertyName)) {
            return cluster.getNodeGroups();
        } else if (CLUSTER_UPGRADE_RESOURCE_POOLS.equals(propertyName)) {
            return cluster.getResourcePools();
        } else if (CLUSTER_UPGRADE_ICON.equals(propertyName)) {
            return "com_acme_openstackui:clustersicon";
        } else if (CLUSTER_UPGRADE_VERSION.equals(propertyName)) {
            return cluster.getVersion();
        } else if (CLUSTER_UPGRADE_ATTRIBUTES.equals(propertyName)){
            return cluster.getAttributes();
        } else if (CLUSTER_UPGRADE_DEPLOYMENT_TYPE.equals(propertyName)){
            return cluster.getDeploymentType();
        } else if (CLUSTER_UPGRADE_ENABLEUPGRADE.equals(propertyName)){ 
            // Recomputed at query time from the stored build and version rather than read from the
            // field that wrapCluster set.
            if(OpenstackUtil.compareVersionAndBuild(OpenstackUtil.getManagementServerPatchBuildNumber(), cluster.getBuildNumber(), OpenstackUtil.getManagementServerPatchVersion(), cluster.getVersion(), cluster.getDeploymentType()) > 0){
                return "yes";
            }else{
                return "no";
            }
        }
        // Any unrecognised name gets the sentinel, which createResultItem filters out.
        return UNSUPPORTED_PROPERTY_FLAG;
    }
}
