/*
 * Answers data-service queries for clusters of type vmware_openstack:Cluster, each query returning
 * a result set of cluster URIs with the requested property values. For each query spec, getData
 * calls processQuery, which validates the constraint, collects the unique property names and
 * routes the constraint by its kind. Each lookup fetches the full cluster list and task list from
 * the injected ClusterRestClient. wrapCluster turns that list into Cluster models keyed by URI
 * uid, and adjustResultItems then applies paging. The static URI resolver is registered for the
 * "urn:cr" scheme by the constructor and is shared by every instance, while setClusterRestClient
 * must be called before getData.
 */
package com.vmware.openstack.html.adapter;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.openstack.apitypes.ClusterRead;
import com.vmware.openstack.apitypes.NodeRead;
import com.vmware.openstack.apitypes.ResourcePoolRead;
import com.vmware.openstack.apitypes.TaskRead;
import com.vmware.openstack.html.adapter.mutation.ClusterMutationProvider;
import com.vmware.openstack.html.model.Cluster;
import com.vmware.openstack.html.model.ModelObject;
import com.vmware.openstack.html.model.NodeReadInfo;
import com.vmware.openstack.html.rest.ClusterRestClient;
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

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@type("vmware_openstack:Cluster")
public class ClusterDataAdapter implements DataProviderAdapter {

   private static final Log _logger = LogFactory.getLog(ClusterDataAdapter.class);

   /**
    * The only target type that validateConstraint accepts for a plain Constraint.
    */
   private static final String CLUSTER_TYPE = "vmware_openstack:Cluster";

   /**
    * Used as the first argument to createResourceId, so each cluster's id is built from this value
    * and the cluster name.
    */
   private static final String SERVER_ID = "openstack";

   /**
    * Builds, validates and parses every cluster URI in this adapter, and is registered for the
    * "urn:cr" scheme in the constructor.
    */
   private static final ModelObjectUriResolver _uriResolver = new ModelObjectUriResolver();

   /**
    * Sentinel that getProperty returns for unknown names. It is compared by identity, so a
    * property whose real value is null is still reported, while an unknown name is left out.
    */
   private static final Object UNSUPPORTED_PROPERTY_FLAG = new Object();

   /**
    * Property names are matched exactly and case-sensitively by getProperty.
    */
   private static final String CLUSTER_NAME = "name";
   private static final String CLUSTER_STATUS = "status";
   private static final String CLUSTER_INSTANCE_NUM = "instanceNum";
   private static final String CLUSTER_NODEGROUPS = "nodeGroups";
   private static final String CLUSTER_RESOURCE_POOLS = "resourcePools";
   private static final String CLUSTER_ATTRIBUTES = "attributes";
   private static final String CLUSTER_ICON = "primaryIconId";
   private static final String CLUSTER_VERSION = "version";
   private static final String CLUSTER_ENABLEUPGRADE = "enableUpgrade";
   private static final String CLUSTER_DEPLOYMENT_TYPE = "deploymentType";
   private static final String CLUSTER_VC_CLUSTER = "vcCluster";

   /**
    * Derived values: task is filled by syncClustersAndTasks and information by computeInformation,
    * both while wrapCluster builds the models.
    */
   private static final String CLUSTER_TASK = "task";
   private static final String CLUSTER_INFORMATION = "information";

   /**
    * Stays null until the setter is called, and processSimpleConstraint, createResultItem and
    * wrapCluster all call it directly.
    */
   private ClusterRestClient _clusterRestClient;

   public ClusterRestClient getClusterRestClient() {
      return _clusterRestClient;
   }

   public void setClusterRestClient(ClusterRestClient value) {
      _logger.debug("Set the ClusterRestClient");
      _clusterRestClient = value;
   }

   /**
    * Rejects a null registry. If the registry refuses the scheme registration with
    * UnsupportedOperationException, the error is only logged and construction still succeeds.
    */
   public ClusterDataAdapter(ResourceTypeResolverRegistry typeResolverRegistry) {
      if (typeResolverRegistry == null) {
         _logger.error("ClusterDataAdapter constructor arguments must be non-null.");
         throw new IllegalArgumentException(
               "ClusterDataAdapter constructor arguments must be non-null.");
      }
      try {
         typeResolverRegistry.registerSchemeResolver("urn:cr", _uriResolver);
      } catch (UnsupportedOperationException e) {
         _logger.error("UnsupportedOperationException when registe the ClusterDataAdapter");
      }
   }

   /**
    * Returns one ResultSet per QuerySpec, in request order. An exception from any query aborts the
    * whole request and is rethrown in the form produced by
    * OpenstackUtil.getOpenstackServiceException.
    */
   public Response getData(RequestSpec request) throws Exception {
      _logger.debug("Start to do getData...");
      if (request == null) {
         _logger.debug("request must be non-null");
         throw new IllegalArgumentException("request must be non-null.");
      }
      QuerySpec[] querySpecs = request.querySpec;
      List<ResultSet> results = new ArrayList<>(querySpecs.length);
      try {
         for (QuerySpec qs : querySpecs) {
            ResultSet rs = processQuery(qs);
            results.add(rs);
         }
      } catch (Exception e) {
         _logger.info("Get data by ClusterDataAdapter error: " + e.getMessage());
         throw OpenstackUtil.getOpenstackServiceException(e);
      }

      Response response = new Response();
      response.resultSet = results.toArray(new ResultSet[0]);
      return response;
   }

   /**
    * An invalid spec is reported through rs.error rather than thrown, so the remaining queries in
    * getData still run.
    */
   private ResultSet processQuery(QuerySpec qs) throws Exception {
      ResultSet rs = new ResultSet();

      // checks if the query specification is valid.
      if (!validateQuerySpec(qs)) {
         rs.error = new IllegalArgumentException("ClusterDataAdapter.invalidQuerySpec");
         return rs;
      }

      String[] requestedProperties = convertPropertySpec(qs.resourceSpec.propertySpecs);

      // Processes the constraint
      List<ResultItem> items = processConstraint(qs.resourceSpec.constraint, requestedProperties);

      // Sets the ResultSet
      rs.totalMatchedObjectCount = items != null ? items.size() : 0;
      _logger.info("rs.totalMatchedObjectCount =" + rs.totalMatchedObjectCount);

      rs.items = adjustResultItems(items, qs.resultSpec);
      rs.queryName = qs.name;
      _logger.info("rs.queryName =" + rs.queryName);
      return rs;
   }

   // adjusts the returned found items according to paging info
   private ResultItem[] adjustResultItems(List<ResultItem> items, ResultSpec resultSpec) {
      int maxResultCount = resultSpec.maxResultCount != null ? resultSpec.maxResultCount.intValue() : -1;
      int returnedItemsLength = -1 == maxResultCount || maxResultCount > items.size()
            ? items.size() : maxResultCount;

      int offset = resultSpec.offset != null ? resultSpec.offset.intValue() : 0;
      int startIndex = offset <= 1 ? 0 : offset - 1;
      int endIndex = startIndex + returnedItemsLength;

      List<ResultItem> adjustedList = null;
      try {
         adjustedList = items.subList(startIndex, endIndex);
      } catch (IndexOutOfBoundsException ex) {
         // When the window runs past the end, the remaining items are returned. For example, 10
         // items with offset 8 and maxResultCount 5 gives end index 12, so items 7 to 9.
         adjustedList = items.subList(Math.min(startIndex, items.size()), items.size());
      }

      return adjustedList.toArray(new ResultItem[adjustedList.size()]);
   }

   // converts the PropertySpec list into a string array containing all unique property names
   private String[] convertPropertySpec(PropertySpec[] pSpecs) {
      Set<String> properties = new HashSet<>();
      if (pSpecs != null) {
         for (PropertySpec pSpec : pSpecs) {
            for (String property : pSpec.propertyNames) {
               properties.add(property);
            }
         }
      }
      return properties.toArray(new String[0]);
   }

   // processes data request according to the type of constraint
   private List<ResultItem> processConstraint(Constraint constraint,
         String[] requestedProperties) throws Exception {
      List<ResultItem> items = null;

      if (constraint instanceof ObjectIdentityConstraint) {
         ObjectIdentityConstraint oic = (ObjectIdentityConstraint) constraint;
         items = processObjectIdentityConstraint(oic, requestedProperties);
      } else if (constraint instanceof CompositeConstraint) {
         CompositeConstraint cc = (CompositeConstraint) constraint;
         items = processCompositeConstraint(cc, requestedProperties);
      } else if (!(constraint instanceof RelationalConstraint)) {
         if (constraint.getClass().getSimpleName()
               .equals(Constraint.class.getSimpleName())) {
            items = processSimpleConstraint(constraint, requestedProperties);
         }
      }

      if (items == null) {
         items = new ArrayList<ResultItem>();
      }
      return items;
   }

   //A composite constraint is a list of constraints.
   /*
    processes data request for all of them in turn and the result, which will
    * be a list of results
    */
   private List<ResultItem> processCompositeConstraint(CompositeConstraint cc,
         String[] requestedProperties) throws Exception {
      // Results of nested constraints are concatenated unless the conjoiner is AND, so an object
      // matched by two nested constraints appears twice.
      List<ResultItem> items = new ArrayList<>();
      for (Constraint constraint : cc.nestedConstraints) {
         List<ResultItem> individualItems = processConstraint(constraint, requestedProperties);
         // The first nested constraint, compared by reference, seeds the list. Under AND, each
         // later constraint's results filter that list by URI equality of resourceObject.
         if (cc.conjoiner == Conjoiner.AND && constraint != cc.nestedConstraints[0]) {
            // AND keeps only the objects that each nested constraint matched
            items.removeIf(item -> individualItems.stream().noneMatch(i -> i.resourceObject.equals(item.resourceObject)));
         } else {
            items.addAll(individualItems);
         }
      }
      return items;
   }

   // validates the result and filters the list of found resources for a simple constraint
   private List<ResultItem> processSimpleConstraint(Constraint constraint,
         String[] requestedProperties) throws Exception {
      List<ResultItem> items = new ArrayList<>();
      Map<String, ModelObject> clusters = wrapCluster(Arrays.asList(_clusterRestClient
            .getAll(false)));
      for (Map.Entry<String, ModelObject> entry : clusters.entrySet()) {
         URI objectUri = entry.getValue().getUtil().getUri(_uriResolver);
         if (objectUri == null) {
            // A cluster whose model yields no URI cannot be addressed in a result, so it is
            // skipped.
            continue;
         }
         String resourceType = _uriResolver.getResourceType(objectUri);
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

   // handle the data requests referring to a supported ObjectIdentityConstraint
   private List<ResultItem> processObjectIdentityConstraint(ObjectIdentityConstraint constraint,
         String[] requestedProperties) throws Exception {
      List<ResultItem> items = new ArrayList<>();

      URI objectUri = (URI) constraint.target;
      ResultItem ri = createResultItem(objectUri, requestedProperties);
      if (ri != null) {
         items.add(ri);
      }
      return items;
   }

   // validates a QuerySpec - only if both resourceSpec and constraint are not null.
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

   // validates a constaraint
   private boolean validateConstraint(Constraint constraint) {
      if (constraint == null) {
         return false;
      } else if (constraint instanceof ObjectIdentityConstraint) {
         return validateSourceObject(((ObjectIdentityConstraint) constraint).target);
      } else if (constraint instanceof CompositeConstraint) {
         CompositeConstraint cc = (CompositeConstraint) constraint;
         for (Constraint c : cc.nestedConstraints) {
            if (!validateConstraint(c)) {
               return false;
            }
         }
         return true;
      } else if (constraint instanceof RelationalConstraint) {
         return false;// not supported
      } else if (Constraint.class.equals(constraint.getClass())) {
         return CLUSTER_TYPE.equals(constraint.targetType);
      }

      return false;
   }

   // validates source objects in an ObjectIdentityConstraint
   private boolean validateSourceObject(Object o) {
      return o != null && _uriResolver.isValid(toURI(o));
   }

   /**
    * Anything that is not a URI becomes null, and the result is passed to the resolver's isValid.
    */
   private URI toURI(Object target) {
      if (!(target instanceof URI)) {
         return null;
      }
      return (URI) target;
   }

   // generates a ResultItem.
   private ResultItem createResultItem(URI objectUri, String[] requestedProperties)
         throws Exception {
      Map<String, ModelObject> clusters = wrapCluster(Arrays.asList(_clusterRestClient
            .getAll(false)));

      // The uid is URL-decoded twice as UTF-8 before the lookup against the wrapCluster keys. For
      // example, "%2520" becomes "%20" and then a space, and "+" also decodes to a space.
      ModelObject object = clusters.get(URLDecoder.decode(URLDecoder.decode(_uriResolver.getUid(objectUri),"utf-8"),"utf-8"));
      if (object == null) {
         return null;
      }
      try {
         ResultItem ri = new ResultItem();
         ri.resourceObject = objectUri;

         ArrayList<PropertyValue> propValArr = new ArrayList<PropertyValue>(
               requestedProperties.length);

         for (int i = 0; i < requestedProperties.length; i++) {
            String requestedProperty = requestedProperties[i];
            Object value = getProperty((Cluster) object, requestedProperty);

            if (value != UNSUPPORTED_PROPERTY_FLAG) {
               PropertyValue pv = new PropertyValue();
               pv.resourceObject = objectUri;
               pv.propertyName = requestedProperty;
               pv.value = value;
               propValArr.add(pv);
            }
         }
         ri.properties = propValArr.toArray(new PropertyValue[0]);
         return ri;
      } catch (Exception ex) {
         _logger.error("createResultItem exception: " + ex.getMessage());
         return null;
      }

   }

   // create cluster model from clusterRead list
   private Map<String, ModelObject> wrapCluster(List<ClusterRead> clusterReadList) {
      Map<String, ModelObject> items = Collections
            .synchronizedMap(new HashMap<String, ModelObject>(clusterReadList.size()));
      TaskRead[] tasks = _clusterRestClient.getTasks();

      for (ClusterRead item : clusterReadList) {
         Cluster cluster = new Cluster(_uriResolver.createResourceId(SERVER_ID, item.getName()));
         cluster.setName(item.getName());
         cluster.setStatus(item.getStatus().name());
         cluster.setInstanceNum(item.getInstanceNum());
         cluster.setNodeGroups(item.getNodeGroups());
         cluster.setResourcePools(item.getResourcePools());
         // Only the first resource pool supplies vcCluster. With null or empty pools it is never
         // set.
         if (item.getResourcePools() != null && item.getResourcePools().size() > 0) {
            ResourcePoolRead rpr = item.getResourcePools().get(0);
            cluster.setVcCluster(rpr.getVcCluster());
         }
         cluster.setVersion(item.getVersion());
         if (item.getAttributes() != null) {
            // A "plan" attribute is parsed as a JSON array of NodeRead, then rewritten in place in
            // the ClusterRead's attribute map as JSON of the NodeReadInfo list. If parsing or
            // writing fails, the stack trace is printed and the original string stays.
            if (item.getAttributes().containsKey("plan") && item.getAttributes().get("plan") != null) {
               ObjectMapper objectMapper = new ObjectMapper();
               try {
                  NodeRead[] list = objectMapper.readValue(item.getAttributes().get("plan"),NodeRead[].class);
                  if (list != null) {
                     List<NodeReadInfo> rlist = ClusterMutationProvider.transformNodeReadToNodeReadInfo(list);
                     item.getAttributes().put("plan", objectMapper.writeValueAsString(rlist));
                  }

               } catch (JsonGenerationException e) {
                  e.printStackTrace();
               } catch (JsonMappingException e) {
                  e.printStackTrace();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            // When attributes exist but lack "deployment_type", no deployment type is set here.
            // LARGE is applied only when attributes are null.
            if (item.getAttributes().containsKey("deployment_type")) {
               cluster.setDeploymentType(item.getAttributes().get("deployment_type"));
            }

            cluster.setAttributes(item.getAttributes());
         } else {
            // default value for the deployment_type is LARGE when the
            // cluster has no attributes.
            cluster.setDeploymentType("LARGE");
            cluster.setAttributes(new HashMap<String, String>());
         }

         // The order matters: syncClustersAndTasks reads the name and status set above, and
         // computeInformation reads the node groups, so both run after those setters.
         cluster.setBuildNumber(item.getBuildNumber());
         syncClustersAndTasks(cluster, tasks);
         computeInformation(cluster);
         URI objectUri = cluster.getUtil().getUri(_uriResolver);
         String uid = _uriResolver.getUid(objectUri);
         items.put(uid, cluster);
      }
      return items;
   }

   // gets the requested property from the cluster model
   private Object getProperty(Cluster cluster, String propertyName) {
      assert cluster != null;
      if (CLUSTER_NAME.equals(propertyName)) {
         return cluster.getName();
      }

      if (CLUSTER_STATUS.equals(propertyName)) {
         return cluster.getStatus();
      }

      if (CLUSTER_INSTANCE_NUM.equals(propertyName)) {
         return cluster.getInstanceNum();
      }

      if (CLUSTER_NODEGROUPS.equals(propertyName)) {
         return cluster.getNodeGroups();
      }

      if (CLUSTER_RESOURCE_POOLS.equals(propertyName)) {
         return cluster.getResourcePools();
      }

      // The same icon id is returned for every cluster, whatever its state.
      if (CLUSTER_ICON.equals(propertyName)) {
         return "com_acme_openstackui-clustersicon";
      }

      if (CLUSTER_VERSION.equals(propertyName)) {
         return cluster.getVersion();
      }

      if (CLUSTER_ATTRIBUTES.equals(propertyName)) {
         return cluster.getAttributes();
      }

      if (CLUSTER_DEPLOYMENT_TYPE.equals(propertyName)) {
         return cluster.getDeploymentType();
      }

      if (CLUSTER_VC_CLUSTER.equals(propertyName)) {
         return cluster.getVcCluster();
      }

      if (CLUSTER_TASK.equals(propertyName)) {
         return cluster.getTask();
      }

      if (CLUSTER_INFORMATION.equals(propertyName)) {
         return cluster.getInformation();
      }

      // Any non-positive comparison result, including equal versions and builds, yields "no".
      if (CLUSTER_ENABLEUPGRADE.equals(propertyName)) {
         /*
          * if management server's buildNumber + platformVersion > cluster's
          * buildNumber + platfromVersion, then, the cluster needs to be
          * upgrade.
          */
         if (OpenstackUtil.compareVersionAndBuild(OpenstackUtil.getManagementServerPatchBuildNumber(),
               cluster.getBuildNumber(), OpenstackUtil.getManagementServerPatchVersion(),
               cluster.getVersion(), cluster.getDeploymentType()) > 0) {
            return "yes";
         } else {
            return "no";
         }
      }

      return UNSUPPORTED_PROPERTY_FLAG;
   }

   // updates the task info of the cluster from the task list.
   private void syncClustersAndTasks(Cluster cluster, TaskRead[] tasks) {
      if (cluster == null || tasks == null) {
         return;
      } else {
         for (int i = 0; i < tasks.length; i++) {

            if (tasks[i].getTarget().equals(cluster.getName())) {
               String taskInfo = OpenstackUtil.getProgressBarHtmlMarks(tasks[i].getProgress());
               // A non-blank error message replaces the progress-bar markup.
               if (!StringUtils.isBlank(tasks[i].getErrorMessage())) {
                  taskInfo = tasks[i].getErrorMessage();
               }
               // Clear the task info once the cluster is running or stopped, or the task has completed.
               if (cluster.getStatus().equals(ClusterRead.ClusterStatus.RUNNING.name())
                     || cluster.getStatus().equals(ClusterRead.ClusterStatus.STOPPED.name())
                     || tasks[i].getStatus().equals(TaskRead.Status.COMPLETED)) {
                  taskInfo = "";
               }
               cluster.setTask(taskInfo);
            }
         }
      }
   }

   // compute VM number and node group information.
   private void computeInformation(Cluster cluster) {
      if (cluster != null) {
         String information = "";
         int nodeSum = 0;
         for (int i = 0; i < cluster.getNodeGroups().size(); i++) {
            nodeSum += cluster.getNodeGroups().get(i).getInstanceNum();
            information += ", " + cluster.getNodeGroups().get(i).getInstanceNum() + " "
                  + cluster.getNodeGroups().get(i).getName();
         }
         if (!information.isEmpty()) {
            information = information.substring(1, information.length());
         }
         cluster.setInformation("" + nodeSum + "VMs: " + information);
      }
   }
}
