/*
 * Holds public mutable fields with no accessors, so callers read and write them directly. Numeric
 * fields that are never set stay zero, and string fields stay null.
 */
package com.vmware.openstack.html.specs;

/**
 * Scale or resize of one node group: resize sends instanceNum, other actions send CPU and memory.
 */
public class ClusterScaleSpec {
    public String name;
    public String action;
    public String nodeGroup;
    public int instanceNum;
    public int cpuNumber;
    public long memory;
}
