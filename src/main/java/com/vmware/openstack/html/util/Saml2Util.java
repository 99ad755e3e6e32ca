/*
 * Declares an empty public class with no fields or methods.
 */
package com.vmware.openstack.html.util;

public class Saml2Util {
}
