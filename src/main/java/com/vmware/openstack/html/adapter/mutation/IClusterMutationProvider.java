package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.UIClusterModel;
import com.vmware.openstack.html.specs.ClusterAdditionSpec;
import com.vmware.openstack.html.specs.ClusterCeilometerEditSpec;
import com.vmware.openstack.html.specs.ClusterNodePowerSpec;
import com.vmware.openstack.html.specs.ClusterPausePatchSpec;
import com.vmware.openstack.html.specs.ClusterPowerSpec;
import com.vmware.openstack.html.specs.ClusterRemoveGlanceDatastoreSpec;
import com.vmware.openstack.html.specs.ClusterRemoveNovaDatastoreSpec;
import com.vmware.openstack.html.specs.ClusterRemoveNovaNodeSpec;
import com.vmware.openstack.html.specs.ClusterScaleSpec;
import com.vmware.openstack.html.specs.PasswordSpec;

import java.net.URI;

/**
 * Cluster Specification mutation provider interface.
 *
 */
public interface IClusterMutationProvider {

    /**
     * Cluster spec plan.
     *
     * @param spec
     *            Cluster specification.
     * @return Task details.
     */
    ConnectionResult deploymentPlan(UIClusterModel spec);

    /**
     * Cluster spec create.
     *
     * @param spec
     *            Cluster specification.
     * @return Task details.
     */
    ConnectionResult deploymentCreate(UIClusterModel spec);
    
    /**
     * Cluster deployment action.
     *
     * @param action
     *            action of deployment.
     * @param clusterName
     *            name of the cluster.
     * @return Task details.
     */
    ConnectionResult deploymentActions(String action, String clusterName);
    /**
     * Cluster node power action.
     *
     * @param model
     *            ClusterNodePowerSpec
     * @return Task details.
     */
    ConnectionResult deploymentNodePowerAction(ClusterNodePowerSpec model);
    /**
     * Cluster power action.
     *
     * @param model
     *            ClusterPowerSpec
     * @return Task details.
     */
    ConnectionResult deploymentPowerAction(ClusterPowerSpec model);
    /**
     * Cluster ceilometer edit action.
     *
     * @param model
     *            ClusterCeilometerEditSpec
     * @return Task details.
     */
    ConnectionResult deploymentCeilometerEditAction(ClusterCeilometerEditSpec model);
    /**
     * Cluster pause patch action.
     *
     * @param model
     *            ClusterPausePatchSpec
     * @return Task details.
     */
    ConnectionResult deploymentPausePatchAction(ClusterPausePatchSpec model);
    /**
     * Cluster scale action.
     *
     * @param model
     *            ClusterScaleSpec
     * @return Task details.
     */
    ConnectionResult deploymentScaleAction(ClusterScaleSpec model);
    /**
     * Cluster remove nova datastore action.
     *
     * @param model
     *            ClusterRemoveNovaDatastoreSpec
     * @return Task details.
     */
    ConnectionResult deploymentRemoveNovaDatastoreAction(ClusterRemoveNovaDatastoreSpec model);
    /**
     * Cluster remove glance datastore action.
     *
     * @param model
     *            ClusterRemoveGlanceDatastoreSpec
     * @return Task details.
     */
    ConnectionResult deploymentRemoveGlanceDatastoreAction(ClusterRemoveGlanceDatastoreSpec model);
    /**
     * Cluster password action.
     *
     * @param model
     *            PasswordSpec
     * @return Task details.
     */
    ConnectionResult deploymentPasswordAction(PasswordSpec model);
    /**
     * Cluster remove nova node action.
     *
     * @param model
     *            ClusterRemoveNovaNodeSpec
     * @return Task details.
     */
    ConnectionResult deploymentRemoveNovaNodeAction(ClusterRemoveNovaNodeSpec model);
    /**
     * Create datastore for nova or glance.
     *
     * @param model
     *            ClusterAdditionSpec
     * @return Task details.
     */
    ConnectionResult deploymentCreateDataStoreForNovaOrGlance(ClusterAdditionSpec model);
    /**
     * Create nova cluster.
     *
     * @param model
     *            ClusterAdditionSpec
     * @return Task details.
     */
    ConnectionResult deploymentCreateNovaCluster(ClusterAdditionSpec model);

    /**
     * Plan nova VM.
     *
     * @param model
     *            ClusterAdditionSpec
     * @return Task details.
     */
    ConnectionResult deploymentPlanNovaVM(ClusterAdditionSpec model);
    /**
     * Create controller.
     *
     * @param model
     *            ClusterAdditionSpec
     * @return Task details.
     */
    ConnectionResult deploymentCreateController(ClusterAdditionSpec model);
    /**
     * Retry deployment.
     *
     * @param model
     *            ClusterAdditionSpec
     * @return Task details.
     */
    ConnectionResult deploymentRetry(ClusterAdditionSpec model);

    /**
     * Cluster spec addition.
     *
     * @param spec
     *            Cluster specification.
     * @return Task details.
     */
    OperationResult add(ClusterAdditionSpec spec);

    /**
     * Cluster power action.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            ClusterPowerSpec
     * @return Task details.
     */
    OperationResult apply(URI uri, ClusterPowerSpec spec);
    /**
     * Cluster ceilometer edit action.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            ClusterCeilometerEditSpec
     * @return Task details.
     */
    OperationResult apply(URI uri, ClusterCeilometerEditSpec spec);
    /**
     * Cluster node power action.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            ClusterNodePowerSpec
     * @return Task details.
     */
    OperationResult apply(URI uri, ClusterNodePowerSpec spec);
    /**
     * Cluster pause patch action.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            ClusterPausePatchSpec
     * @return Task details.
     */
    OperationResult apply(URI uri, ClusterPausePatchSpec spec);
    /**
     * Cluster scale action.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            ClusterScaleSpec
     * @return Task details.
     */
    OperationResult apply(URI uri, ClusterScaleSpec spec);
    /**
     * Cluster remove nova datastore action.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            ClusterRemoveNovaDatastoreSpec
     * @return Task details.
     */
    OperationResult apply(URI uri, ClusterRemoveNovaDatastoreSpec spec);
    /**
     * Cluster remove glance datastore action.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            ClusterRemoveGlanceDatastoreSpec
     * @return Task details.
     */
    OperationResult apply(URI uri, ClusterRemoveGlanceDatastoreSpec spec);
    /**
     * Cluster password action.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            PasswordSpec
     * @return Task details.
     */
    OperationResult apply(URI uri, PasswordSpec spec);
    /**
     * Cluster remove nova node.
     *
     * @param uri
     *            URI of the cluster.
     * @param spec
     *            ClusterRemoveNovaNodeSpec
     * @return Task details.
     */
    OperationResult remove(URI uri, ClusterRemoveNovaNodeSpec spec);
}
