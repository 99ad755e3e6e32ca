package com.vmware.openstack.html.adapter;

import com.vmware.openstack.apitypes.NetworkRead;
import com.vmware.openstack.html.model.ModelObject;
import com.vmware.openstack.html.model.Network;
import com.vmware.openstack.html.rest.NetworkRestClient;
import com.vmware.openstack.html.util.OpenstackUtil;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.ResourceSpec;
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
 * The type value has to match NETWORK_TYPE, because validateConstraint only accepts simple
 * constraints whose targetType equals that string.
 */
@type(value = "vmware_openstack:Network")
public class NetworkDataAdapter implements DataProviderAdapter {

    private static final Log _logger = LogFactory
            .getLog(NetworkDataAdapter.class);

    private static final String NETWORK_TYPE = "vmware_openstack:Network";
    
    /**
     * Used as the server part of every network resource id built in wrapNetwork.
     */
    private static final String SERVER_ID = "openstack";

    // Unique uid resolver which is used to parse URI
    private static final ModelObjectUriResolver _uriResolver = new ModelObjectUriResolver();

    /**
     * A sentinel compared by identity, so a supported property whose value is null is still
     * returned as a null PropertyValue rather than being dropped.
     */
    private static final Object UNSUPPORTED_PROPERTY_FLAG = new Object();
    
    private static final String NETWORK_NAME = "name";
    private static final String NETWORK_PORTGROUP = "portGroup";
    private static final String NETWORK_ISDHCP = "isDhcp";
    private static final String NETWORK_DNS1 = "dns1";
    private static final String NETWORK_DNS2 = "dns2";
    private static final String NETWORK_ALLIPBLOCKS = "allIpBlocks";
    private static final String NETWORK_FREEIPBLOCKS = "freeIpBlocks";
    private static final String NETWORK_ASSIGNEDIPBLOCKS = "assignedIpBlocks";
    private static final String NETWORK_GATEWAY = "gateway";
    private static final String NETWORK_NETMASK = "netmask";
    private static final String NETWORK_IPALLOCENTRIES = "ipAllocEntries";

    private NetworkRestClient _networkRestClient;

    public NetworkRestClient getNetworkRestClient() {

        return _networkRestClient;

    }

    public void setNetworkRestClient(NetworkRestClient value) {

        _logger.info("Set the NetworkRestClient");
        _networkRestClient = value;

    }

    public NetworkDataAdapter(ResourceTypeResolverRegistry typeResolverRegistry) {
        if (typeResolverRegistry == null) {
            _logger.error("NetworkDataAdapter constructor arguments must be non-null.");
            throw new IllegalArgumentException(
                    "NetworkDataAdapter constructor arguments must be non-null.");
        }

        // A registry that rejects the scheme only logs the error; the adapter is still
        // constructed.
        try {
            // Register the URI resolver for the urn:cr scheme
            typeResolverRegistry.registerSchemeResolver("urn:cr",
                    _uriResolver);
        } catch (UnsupportedOperationException ex) {
            _logger.error("UnsupportedOperationException when registe the NetworkDataAdapter");
        }
    }

    @Override
    public Response getData(RequestSpec request) throws Exception {

        _logger.info("Start to do getData...");
        if (request == null) {
            _logger.error("request must be non-null");
            throw new IllegalArgumentException("request must be non-null.");
        }

        QuerySpec[] querySpecs = request.querySpec;
        List<ResultSet> results = new ArrayList<ResultSet>(querySpecs.length);

        // Any exception from any query fails the whole request, wrapped by OpenstackUtil; invalid
        // query specs do not throw but set the error on their own ResultSet.
        try {
        	// For all QuerySpec, process them one by one and put ResultSet into the final List
            for (QuerySpec qs : querySpecs) {
                ResultSet rs = processQuery(qs);
                results.add(rs);
            }
        } catch (Exception e) {
        	_logger.error("Get data by adapter error: " + e.getMessage());
            throw OpenstackUtil.getOpenstackServiceException(e);
        }

        // Set the response resultSet array from List
        Response response = new Response();
        response.resultSet = results.toArray(new ResultSet[0]);
        return response;
    }

    private ResultSet processQuery(QuerySpec qs) throws Exception {
    	// Initialize result set
        ResultSet rs = new ResultSet();

        // Check the querySpec
        if (validateQuerySpec(qs) == false) {
            // Returned as the ResultSet error with no items or query name, so the other queries in
            // the request still run.
            rs.error = new IllegalArgumentException(
                    "NetworkDataAdapter.invalidQuerySpec");
            return rs;
        }
        
        // Init the property list from querySpec propertySpecs
        String[] requestedProperties = convertPropertySpec(qs.resourceSpec.propertySpecs);
        // Collect the result items matching the constraint
        List<ResultItem> items = processConstraint(qs.resourceSpec.constraint, requestedProperties);
        
        // Set the totalMatchedObject and adjust the ResultItems according to the resultSpec
        rs.totalMatchedObjectCount = (items != null) ? items.size() : 0;
        // totalMatchedObjectCount was taken before trimming, so it counts every match, not just
        // the returned page.
        rs.items = adjustResultItems(items, qs.resultSpec);
        rs.queryName = qs.name;
        return rs;
    }

	private ResultItem[] adjustResultItems(List<ResultItem> items, ResultSpec resultSpec) {
        // A missing maxResultCount is treated as -1, meaning no limit.
        int maxResultCount = resultSpec.maxResultCount != null ? resultSpec.maxResultCount.intValue() : -1;
        
        int returnedItemsLength = maxResultCount != -1 && maxResultCount <= items.size() ? maxResultCount : items.size();
        int offset = resultSpec.offset != null ?  resultSpec.offset.intValue() : 0;
        // Offsets 0 and 1 both start at the first item. Example: 10 items, offset 5,
        // maxResultCount 3 gives startIndex 4, endIndex 7, items 4 to 6.
        int startIndex = offset <= 1 ? 0 : offset -1; // The offset value starts with 1
        
        int endIndex = startIndex + returnedItemsLength;
        
        List<ResultItem> adjustedList = null; 
        try {
        	// When the window runs past the end, for example offset 9 with count 3 on 10 items
        	// (endIndex 11), subList throws and the remaining items are returned.
        	adjustedList = items.subList(startIndex, endIndex);
        } catch (IndexOutOfBoundsException ex) {
        	adjustedList = items.subList(Math.min(startIndex, items.size()), items.size());
        }
        
		return adjustedList.toArray(new ResultItem[adjustedList.size()]);
	}

	private String[] convertPropertySpec(PropertySpec[] pSpecs) {
        // A set, so a property requested by several PropertySpecs is reported once per item; order
        // is not kept.
        Set<String> properties = new HashSet<String>();

        // Add all property names which are specified in the PropertySpec object array 
        if (pSpecs != null) {
            for (PropertySpec pSpec : pSpecs) {
                for (String property : pSpec.propertyNames) {
                    properties.add(property);
                }
            }
        }

        // With no PropertySpecs this is empty, and items carry only their resource URI.
        return properties.toArray(new String[0]);
    }

	// Process the constraint according to the different constraint type, and forward the key points information to the next method
    private List<ResultItem> processConstraint(Constraint constraint, String[] requestedProperties) throws Exception {
        List<ResultItem> items = null;
        
        // Deal with different constraints 
        if (constraint instanceof ObjectIdentityConstraint) {
            ObjectIdentityConstraint oic = (ObjectIdentityConstraint) constraint;
            items = processObjectIdentityConstraint(oic, requestedProperties);
        } else if (constraint instanceof CompositeConstraint) {
            CompositeConstraint cc = (CompositeConstraint) constraint;
            items = processCompositeConstraint(cc, requestedProperties);
        } else if (constraint instanceof RelationalConstraint) {
        	// The DataProviderAdapter doesn't support this kind of the constraint
        } else if (constraint.getClass().getSimpleName()
                .equals(Constraint.class.getSimpleName())) {
            items = processSimpleConstraint(constraint, requestedProperties);
        }
        
        // Callers rely on a non-null list for size() and addAll().
        if (items == null) {
        	items = new ArrayList<ResultItem>();
        }

        return items;
    }

    private List<ResultItem> processCompositeConstraint(CompositeConstraint cc,
            String[] requestedProperties) throws Exception {
    	// Initialize the ResultItem list
        List<ResultItem> items = new ArrayList<ResultItem>();
        
        // Deal with all nested Constraints 
        for (Constraint constraint : cc.nestedConstraints) {
            List<ResultItem> individualItems = processConstraint(constraint, requestedProperties);
            if (cc.conjoiner == Conjoiner.AND && constraint != cc.nestedConstraints[0]) {
                // AND keeps only the objects that each nested constraint matched
                items.removeIf(item -> individualItems.stream().noneMatch(i -> i.resourceObject.equals(item.resourceObject)));
            } else {
                items.addAll(individualItems);
            }
        }

        return items;
    }

    private List<ResultItem> processSimpleConstraint(Constraint constraint, String[] requestedProperties) throws Exception {
        List<ResultItem> items = new ArrayList<ResultItem>();

        // Wrap all NetworkRead objects which is got from the REST Client into the ModelObject objects, and key is the uid of the network
        Map<String, ModelObject> networks = wrapNetwork(Arrays.asList(_networkRestClient.getAll(false)));
        
        // For all networks
        for (Map.Entry<String, ModelObject> entry : networks.entrySet()) {
            // Get the Uri object
            URI objectUri = entry.getValue().getUtil().getUri(_uriResolver);
            if (objectUri == null) {
                continue;
            }
            
            // Get the resource type from the Uri and compare it with the passed resource type in the Constraint
            String resourceType = _uriResolver.getResourceType(objectUri);
            // targetType must equal the resource type the resolver reads from the URI.
            if (!resourceType.equals(constraint.targetType)) {
                continue;
            }
            
            ResultItem ri = createResultItem(entry.getValue().getUtil().getUri(_uriResolver), requestedProperties);
            if (ri != null) {
                items.add(ri);
            }
            
        }

        return items;
    }

    private List<ResultItem> processObjectIdentityConstraint(ObjectIdentityConstraint constraint, String[] requestedProperties) throws Exception {
        // Get the Uri object
    	List<ResultItem> items = new ArrayList<ResultItem>();
    	
        // validateQuerySpec already checked this target through validateSourceObject before the
        // cast.
        URI objectUri = (URI)constraint.target;

        ResultItem ri = createResultItem(objectUri, requestedProperties);
        if (ri != null) {
        	items.add(ri);
        }

        return items;
    }

    // If the QuerySpec has the valid ResourceSpec and its constraint is valid, than it could be processed
    private boolean validateQuerySpec(QuerySpec qs) {
        if (qs == null) {
            return false;
        }
        
        ResourceSpec resourceSpec = qs.resourceSpec;

        if (resourceSpec == null) {
            return false;
        }

        return validateConstraint(resourceSpec.constraint);
    }

    private boolean validateConstraint(Constraint constraint){

        // A null constraint, or a composite with any invalid nested constraint, makes the whole
        // query invalid.
        if (constraint == null) {
            return false;
        }

        if (constraint instanceof ObjectIdentityConstraint) {
            return validateSourceObject(((ObjectIdentityConstraint) constraint).target);
        } else if (constraint instanceof CompositeConstraint) {

            CompositeConstraint cc = (CompositeConstraint)constraint;
            for (Constraint c : cc.nestedConstraints) {
                if (!validateConstraint(c)) {
                    return false;
                }
            }

            return true;

        } else if (constraint instanceof RelationalConstraint) {
            // Relational constraints are always rejected.
            return false;
        } else if (Constraint.class.equals(constraint.getClass())) {
        	// Only support the network resource type
            return NETWORK_TYPE.equals(constraint.targetType);
        }

        return false;
    }

    private boolean validateSourceObject(Object o) {
        return o != null && _uriResolver.isValid(toURI(o));
    }

    private URI toURI(Object target) {
        if (!(target instanceof URI)) {
            return null;
        }

        return (URI)target;
    }

    // Create the ResultItem object according the passed ModelObject, the property names, and add the result PropertyValue array into the list
    private ResultItem createResultItem(URI objectUri, String[] requestedProperties) throws Exception {

        // Get the ModelObject according the Uri from the freshly wrapped network map
        Map<String, ModelObject> networks = wrapNetwork(Arrays.asList(_networkRestClient.getAll(false)));
        // Lookup is by uid, which wrapNetwork derives from the network name.
        ModelObject object = networks.get(_uriResolver.getUid(objectUri));
        
        if (object == null) {
        	return null;
        }
        
        try {
            // Create one ResultItem with the object, and the its property name-value pair array
            ResultItem ri = new ResultItem();
            ri.resourceObject = objectUri;

            ArrayList<PropertyValue> propValArr = new ArrayList<PropertyValue>(requestedProperties.length);

            // Pass all PropertyValue objects to the ArrayList
            for (int i = 0; i < requestedProperties.length; i++) {
                String requestedProperty = requestedProperties[i];
                // The cast assumes every entry from wrapNetwork is a Network, which is all that
                // method creates.
                Object value = getProperty((Network) object, requestedProperty);
                // Only insert the supported properties
                if (value == UNSUPPORTED_PROPERTY_FLAG) {
                    continue;
                }
                PropertyValue pv = new PropertyValue();
                pv.resourceObject = objectUri;
                pv.propertyName = requestedProperty;
                pv.value = value;
                propValArr.add(pv);
            }

            // Add one result item into the final List
            ri.properties = propValArr.toArray(new PropertyValue[0]);
            return ri;
        } catch (Exception ex) {
            return null;
        }
    }

    // Wrap all the NetworkRead objects into into ModelObject and return the collection
    private Map<String, ModelObject> wrapNetwork(List<NetworkRead> networkReadList) {
    	// The map is keyed by uid; two networks with the same name produce the same uid, and the
    	// later one replaces the earlier.
    	Map<String, ModelObject> items = Collections.synchronizedMap(new HashMap<String, ModelObject>(networkReadList.size()));
        
        // Convert all NetworkRead objects to the Network ModelObject 
    	for (NetworkRead item : networkReadList) {
    		// The resource id is built from SERVER_ID and the network name, so the name is what
    		// identifies a network here.
    		Network network = new Network(_uriResolver.createResourceId(SERVER_ID, item.getName()));
            network.setName(item.getName());
            network.setPortGroup(item.getPortGroup());
            network.setNetmask(item.getNetmask());
            network.setIpAllocEntries(item.getIpAllocEntries());
            network.setAllIpBlocks(item.getAllIpBlocks());
            network.setAssignedIpBlocks(item.getAssignedIpBlocks());
            network.setDhcp(item.isDhcp());
            network.setDns1(item.getDns1());
            network.setDns2(item.getDns2());
            network.setFreeIpBlocks(item.getFreeIpBlocks());
            network.setGateway(item.getGateway());
            
            // The uid is read back through the resolver so the key matches what getUid returns for
            // URIs from later queries.
            URI objectUri = network.getUtil().getUri(_uriResolver);
            String uid = _uriResolver.getUid(objectUri);
            
            items.put(uid, network);
		}
        
        return items;
    }
    
    private Object getProperty(Network network, String propertyName) {
        // Only checked when assertions are enabled; otherwise a null network fails on the first
        // getter.
        assert network != null;

        if (NETWORK_NAME.equals(propertyName)) {
            return network.getName();
        } else if (NETWORK_PORTGROUP.equals(propertyName)) {
            return network.getPortGroup();
        } else if (NETWORK_ISDHCP.equals(propertyName)) {
            // Autoboxed to Boolean for PropertyValue.value.
            return network.isDhcp();
        } else if (NETWORK_DNS1.equals(propertyName)) {
            return network.getDns1();
        } else if (NETWORK_DNS2.equals(propertyName)) {
            return network.getDns2();
        } else if (NETWORK_ALLIPBLOCKS.equals(propertyName)) {
            return network.getAllIpBlocks();
        } else if (NETWORK_FREEIPBLOCKS.equals(propertyName)) {
            return network.getFreeIpBlocks();
        } else if (NETWORK_ASSIGNEDIPBLOCKS.equals(propertyName)) {
            return network.getAssignedIpBlocks();
        } else if (NETWORK_GATEWAY.equals(propertyName)) {
            return network.getGateway();
        } else if (NETWORK_NETMASK.equals(propertyName)) {
            return network.getNetmask();
        } else if (NETWORK_IPALLOCENTRIES.equals(propertyName)) {
            return network.getIpAllocEntries();
        }
        
        // All unsupported type cannot be processed
        return UNSUPPORTED_PROPERTY_FLAG;
    }
}
