/*
 * Describes one network by port group, IP blocks, gateway, netmask, two DNS entries and type. dhcp
 * is a Boolean, so it can be null.
 */
package com.vmware.openstack.html.specs;

import com.vmware.openstack.apitypes.IpBlock;

import java.util.List;

public class NetworkSpec
{
    public String name;
    public String portGroup;
    public Boolean dhcp;
    public List<IpBlock> ipBlocks;
    public String gateway;
    public String netmask;
    public String dns1;
    public String dns2;
    public String type;
}
