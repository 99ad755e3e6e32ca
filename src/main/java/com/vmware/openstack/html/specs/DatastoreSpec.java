/*
 * Holds a datastore name and type and a mutable list of spec strings.
 */
package com.vmware.openstack.html.specs;

import java.util.ArrayList;

public class DatastoreSpec
{
	public String name;
    public String type;
    public ArrayList<String> spec;
}
