// Stand-in for the host client's SDK type: the current user's session.
package com.vmware.vise.usersession;

public class UserSession {
   public String samlTokenXml;
   public ServerInfo[] serversInfo;
}
