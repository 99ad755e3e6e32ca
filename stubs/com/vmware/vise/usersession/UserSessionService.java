// Stand-in for the host client's SDK type: the service giving the current user's session.
package com.vmware.vise.usersession;

public interface UserSessionService {
   UserSession getUserSession();
}
