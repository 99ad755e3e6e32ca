// Stand-in for the host client's SDK type: a server the user is logged in to.
package com.vmware.vise.usersession;

public class ServerInfo {
   public String serviceGuid;
   public String sessionCookie;
}
