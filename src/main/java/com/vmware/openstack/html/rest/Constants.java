/*
 * Shared static values for the REST clients and the HTML plugin: relative REST path segments,
 * user-facing messages, numeric connection result codes, separators, action names and option
 * values. Most fields are final. OMS_MGMT_EXTENSION_KEY, OMS_MGMT_REF_ID, OMS_SERVER_GUID and
 * DEFAULT_NULL_IP are plain statics, so an assignment to one of them changes the value for every
 * reader in the JVM.
 */
package com.vmware.openstack.html.rest;

public class Constants {

   /**
    * Begins with a colon so it can be appended straight after a host name; for example "omshost" +
    * DEFAULT_PORT gives "omshost:8443".
    */
   public final static String DEFAULT_PORT = ":8443";

   /**
    * These path segments carry no leading slash, unlike REST_PATH_HORIZON. Joining one after a
    * base that already ends in "/", such as HTTPS_CONNECTION_SUFFIX, therefore gives a single
    * separator, e.g. "/oms/api/" + "datacenters" gives "/oms/api/datacenters".
    */
   public final static String REST_PATH_LOGIN              = "j_spring_security_check";
   public final static String REST_PATH_LOGOUT             = "j_spring_security_logout";
   public final static String REST_PATH_DATACENTER         = "datacenter";
   public final static String REST_PATH_DATACENTERS        = "datacenters";
   public final static String REST_PATH_VC_CONFIG          = "vcconf";
   public final static String REST_PATH_DVS                = "dvs";
   public final static String DNS_CHANGE                   = "async";
   /**
    * DatastoreRestClient uses the plural segment to list all datastores and to add one. It uses
    * the singular segment to get or delete one by its encoded name or id.
    */
   public final static String REST_PATH_DATASTORES         = "datastores";
   public final static String REST_PATH_DATASTORE          = "datastore";
   /**
    * Holds the same text as REST_PATH_CLUSTER_CONFIG, so comparing strings cannot tell the two
    * apart.
    */
   public final static String REST_PATH_CONFIG             = "config";
   public final static String REST_PATH_COMPUTE_VCCHECK    = "authvc";
   public final static String REST_PATH_SERVICES           = "services";
   public final static String REST_PATH_UPGRADE            = "upgrade";
   public final static String REST_PATH_UPGRADE_PROVISION  = "provision";
   public final static String REST_PATH_UPGRADE_PROVISION_RETRY  = "provisionRetry";
   public final static String REST_PATH_UPGRADE_CONFIGURE  = "configure";
   public final static String REST_PATH_UPGRADE_SWITCH     = "switch";
   public final static String REST_PATH_UPGRADE_SWITCHES   = "switches";
   public final static String REST_PATH_UPGRADE_RESTORE    = "restore";
   public final static String REST_PATH_UPGRADE_RECLAIM    = "reclaim";
   public final static String REST_PATH_UPGRADE_STATUS     = "status";
   public final static String REST_PATH_DEPLOYMENT_TEMPLATE = "deploymenttemplate";
   public final static String REST_PATH_UNCONFIG_CEILOMETER = "unconfigceilometer";
   public final static String REST_PATH_CONFIG_CEILOMETER  = "ceilometer";

   public final static String NSXV_CERT_CHECK = "nsx-certificate";
   public final static String LDAP_CERT_CHECK = "ldap-certificate";
   public final static String VC_CERT_CHECK = "vc-certificate";
   public final static String CHECK_CERT_VC = "checkvccert";

   /**
    * Neither prefix is a prefix of the other: "ldap:" and "ldaps" differ at the fifth character. A
    * startsWith test on either one therefore matches only its own scheme.
    */
   public final static String LDAP_PROTOCOL_PREFIX = "ldap://";
   public final static String LDAP_PROTOCOL_SSL_PREFIX = "ldaps://";
   public final static String CEIP_URL = "datacollector";
   public final static String CEIP_PFILE = "phauditfile";
   /**
    * Ends in "action=", so the action value is appended directly, e.g. + "start" gives
    * "services/ceilometer?action=start".
    */
   public final static String CEILO_STARTSTOP = "services/ceilometer?action=";
   public final static String IP_STATUS = "checkipstatus";
   public final static String PROPERTY_FILE = "cli.properties";
   public final static String PROPERTY_HOST = "host";
   public final static String HTTPS_CONNECTION_PREFIX = "https://";
   public final static String HTTPS_CONNECTION_SUFFIX = "/oms/api/";
   public final static String HTTPS_CONNECTION_API = "api/";
   
   /**
    * Followed by HTTPS_CONNECTION_API this gives "/oms/api/", the same text as
    * HTTPS_CONNECTION_SUFFIX.
    */
   public final static String HTTPS_CONNECTION_LOGIN_SUFFIX = "/oms/";
   
   /**
    * The segment that LdapRestClient.testLdap posts to.
    */
   public final static String LDAP_PATH = "validators/idp";
   public final static String LDAP_UPDATE = "keystonebackend";

   public final static String LDAP_IDENTITY_UPDATE = "configkeystonedomains";
   public final static String IDENTITY_API = "keystonedomains";
   public final static String IDENTITY_APIS = "keystone/domains";

   /**
    * The validator endpoints share the "validators/" prefix and differ only in their last segment.
    */
   public final static String NSXV_PATH = "validators/nsxv";
   public final static String NSXT_PATH = "validators/nsxt";
   public final static String QUERY_NSXT_VERSION = "nsxtNodeVersion";
   public final static String QUERY_EDGE_CLUSTERS = "edgeClusters";

   public final static String DESIGNATE_PATH = "validators/designate";

   public final static String DEPLOYMENT_PATH = "validators/deployment";

   public final static String CONF_PATH = "conf";
   public final static String VALI_SYSLOG = "validateSyslogServerConfig";

   public final static String VCIP_PATH = "vcip";
   public final static String VC_INFO_PATH = "vcinfo";

   public final static String UPLOAD_PATCH = "uploadpatch";
   public final static String QUERY_PATCHES = "querypatches";
   public final static String APPLY_PATCH = "applypatch";
   public final static String REVERT_PATCH = "revertpatch";

   public final static String QUERY_COMPUTE_VCENTER_SERVER = "queryComputeVcenterServers";
   public final static String QUERY_COMPUTE_VC_CERT = "query-compute-vc-certificate";
   public final static String COMPUTE_VC_SERVER = "vc";
   public final static String COMPUTE_VC_SERVER_ZONES = "availabilityzones";

   public final static String CONNECT_SUCCESS = "Connected";
   public final static String CONNECT_FAILURE = "Cannot connect to the host";
   public final static String CONNECT_UNAUTHORIZATION_CONNECT = "The connection is refused, may be invalid username or invalid password, try to reconnect!";
   public final static String CONNECT_SESSION_TIME_OUT = "Session timeout, run connect again!";
   
   
   public final static String CONFIG_TASKS = "config_tasks";
   public final static String CONFIG_ENABLE_DESIGNATE = "enable_designate";
   public final static String CONFIG_DISABLE_DESIGNATE = "unconfig_designate";
   
   public final static String DISCONNECT_FAILURE = "Diconnect failed";

    

   public final static String FORMAT_TABLE_COLUMN_NAME = "NAME";
   public final static String FORMAT_TABLE_COLUMN_STATUS = "STATUS";
   public final static String FORMAT_TABLE_COLUMN_IP = "IP";
   public final static String FORMAT_TABLE_COLUMN_TASK = "TASK";
   public final static int FORMAT_COLUMN_DISTANCE = 2;

   public final static String PARAM_PROMPT_CONTINUE_MESSAGE = "Are you sure you want to continue (Y/N)? ";
   public final static String OUTPUT_OP_RESULT_FAIL = "failed";
   /**
    * Begins with "?", so it fits only a path that has no query string yet, e.g. "clusters" +
    * QUERY_DETAIL gives "clusters?details=true".
    */
   public final static String QUERY_DETAIL = "?details=true";
   public final static String PROPERTY_FILE_HOST_COMMENT = "update host information";
   public final static String PROPERTY_FILE_HOST_FAILURE = "cannot update the host information";
   
   public final static String HTTP_VERB_ERROR = "Mismatched http verb";
   public final static String REST_PATH_TASKS = "tasks";
   public final static String REST_PATH_GETTASK = "task";
   public final static String DEFAULT_VENDOR = "Apache";
   public final static String OUTPUT_LOG_INFO = "you can get task failure details from openstack server log at: ";
   /**
    * Holds two glob patterns joined by a comma, the same character as IP_SPLIT. Splitting on ","
    * gives "/opt/oms/logs/openstack*" and "/opt/oms/logs/ironfan*".
    */
   public final static String COMMON_LOG_FILE_PATH = "/opt/oms/logs/openstack*,/opt/oms/logs/ironfan*";
   public final static String CONNECT_UNAUTHORIZATION_OPT = "The connection is refused, may be overtime session, try to reconnect!";
   public final static String NEED_CONNECTION = "No OpenStack Manager server can be found, connect to one first.";
   public final static String CONNECT_CHECK_LOGIN = "You are not logged in, run connect first!";

   public final static String OUTPUT_INDENT = "  ";
   public static final String ACTION_KEY = "action";
   
   /**
    * These four are not final, unlike the fields around them, so their values can be reassigned at
    * run time.
    */
   public static String OMS_MGMT_EXTENSION_KEY = "mgmtExtensionKey";
   public static String OMS_MGMT_REF_ID = "mgmtRefId";
   public static String OMS_SERVER_GUID = "serverGuid";
   public static String DEFAULT_NULL_IP = "N/A";

    public static final int SYSLOG_SERVER_DEFAULT_PORT = 514;
    public static final int SYSLOG_SERVER_SOCKET_TIMEOUT = 5000;
    public static final int HTTPS_CONNECTION_TIME_OUT_MILLS = 3000;
    /**
     * Success and server error match HTTP status codes 200 and 500. Failures of the connection
     * itself use distinct negative codes: -1 to -8, then -10 and -11, with no constant for -9. A
     * result can be classified by its sign and exact value. A test connection reports success as
     * 1, not 200, so its check must compare against TEST_CONNECTION_SUCCESS.
     */
    public static final int CONNECTION_SUCCESS = 200; 
    public static final int CONNECTION_SERVER_ERROR = 500;
    public static final int CONNECTION_ERROR_SSO = - 1;
    public static final int CONNECTION_ERROR_VERSION = -2;
    public static final int CONNECTION_ERROR_URL = -3;
    public static final int CONNECTION_ERROR_SERVER = -4;
    public static final int CONNECTION_ERROR_CERTIFICATE = -5;
    public static final int CONNECTION_ERROR_OTHER = -6;
    public static final int CONNECTION_ERROR_VC_TO_SERVER = -7;
    public static final int CONNECTION_ERROR_VC_SESSION = -8;
    public static final int CONNECTION_ERROR = -10;
    public static final int TEST_CONNECTION_SUCCESS = 1;
    public static final int JSON_STRING_CONVERT_TO_OBJECT_ERROR = -11;
    
    public static final String CERT_PATH = "openstack/cert-alias";
    public static final String VMIP_PATH = "openstack/vm-ip";
    
    /**
     * Lookups go by the value, not the field name; SERVER_OBJECT_CERT_KEY holds
     * "SERVER_OBJECT_THUMBPRINT".
     */
    public static final String SERVER_OBJECT_REF_KEY = "SERVER_OBJECT_REF";
    public static final String SERVER_OBJECT_IP_KEY = "SERVER_OBJECT_IP";
    public static final String SERVER_OBJECT_CERT_KEY = "SERVER_OBJECT_THUMBPRINT";
    public static final String SERVER_OBJECT_NAME_KEY = "SERVER_OBJECT_NAME";
    
    /**
     * Used as a separator, "#" also splits VERSION_PLACEHOLDER, which begins and ends with the
     * same character.
     */
    public final static String DB_DATA_SEPARATOR = "#";
    public static final String URL_PATH_SEPARATOR="/";
    /**
     * Passed to String.split, this must be quoted, e.g. with Pattern.quote, because a bare "." is
     * a regex matching any character; "a.b".split(".") returns an empty array.
     */
    public static final String DOTS_SEPARATOR = ".";
    /**
     * The Java literal "\\" is one backslash character, so this string has length 1.
     */
    public static final String ESCAPE_CHARACTER = "\\";
    public static final String COLON_PATH_SEPARATOR = ":";
    /**
     * The two error separators differ only in their middle character ("-" versus "@"), and none of
     * their characters is special in a regex outside a character class.
     */
    public static final String ERROR_MESSAGE_SEPARATOR = "<->";
    public static final String ERROR_MESSAGE_PARAM_SEPARATOR = "<@>";
    public static final String IP_SPLIT = ",";
    public static final String IPRANGE_SPLIT = ";";

    public static final String REST_PATH_CLUSTER = "cluster";
    public static final String REST_PATH_CLUSTERS = "clusters";
    public static final String REST_PATH_CLUSTERS_PLAN = "plan";
    public static final String REST_PATH_CLUSTERS_SCALEOUT = "scaleout";
    /**
     * Same text as REST_PATH_CONFIG.
     */
    public static final String REST_PATH_CLUSTER_CONFIG = "config";
    public static final String REST_PATH_BUNDLES = "bundles";
    public static final String REST_PATH_NODEGROUP          = "nodegroup";
    public static final String REST_PATH_VCCHECK = "verifyvccredential";
   	public final static String REST_PATH_PROFILE            = "profile";
   	public final static String REST_PATH_ACTION_RETRY       = "retry";

    public static final String REST_PATH_SPEC="spec";
    //Action Keys
    public static final String ACTION_KEY_ATTRIBUTES = "attributes";
    public static final String ACTION_KEY_HOSTNAMES = "hostnames";
    
   
    /*
     * For cluster action
     */
    public static final String ACTION_CLUSTER_START = "start";
    public static final String ACTION_CLUSTER_RESTART = "restart";
    public static final String ACTION_CLUSTER_PAUSE = "pause";
    public static final String ACTION_CLUSTER_PATCH = "patch";
    public static final String ACTION_CLUSTER_STOP = "stop";
    public static final String ACTION_CLUSTER_RESIZE = "resize";
    /**
     * Same text as REST_PATH_ACTION_RETRY.
     */
    public static final String ACTION_CLUSTER_RETRY = "retry";
    public static final String ACTION_CLUSTER_DELETE = "delete";
    public static final String ACTION_CLUSTER_SCALE = "scale";
    /**
     * The value is camel case "scaleOut", while REST_PATH_CLUSTERS_SCALEOUT is lowercase
     * "scaleout". A case-sensitive equals treats them as different strings.
     */
    public static final String ACTION_CLUSTER_SCALE_OUT = "scaleOut";
    
    public static final String REST_PATH_NETWORKS = "networks";
    public static final String REST_PATH_NETWORK = "network";

    /**
     * Patch actions are uppercase, unlike the lowercase cluster actions, so matching them with
     * equals must keep the case.
     */
    public static final String PATCH_ACTION_APPLY = "APPLY";
    public static final String PATCH_ACTION_STAGE = "STAGE";
    public static final String PATCH_ACTION_REVERT = "REVERT";
    public static final String PATCH_ACTION_DOWNLOAD = "DOWNLOAD";
    public static final String PATCH_ACTION_NONE = "NONE";
    public static final String PATCH_ACTION_UNSTAGE = "UNSTAGE";
    
    public final static String VERSION_PLACEHOLDER = "#PLUGIN_UI_VERSION#";
    
    public static final String UPGRADE_ENABLE = "yes";
    public static final String UPGRADE_DISABLE = "no";

    /**
     * The only path here with a leading slash, so it is not joined after a base ending in "/".
     */
    public final static String REST_PATH_HORIZON             = "/horizon";

    public static final String REST_PATH_SHARED_EDGE_CLUSTER_WITH_NOVA = "allowsharededgecluster";
    public static final String REST_PATH_ALLOW_MULTI_VC = "multivc";
    
    /**
     * Matches one or more letters, digits, underscores, dots or hyphens and nothing else; the
     * hyphen is last in the class, so it is taken literally. "web-01.a" matches, "web 01" fails on
     * the space, and an empty name fails because "+" needs at least one character.
     */
    public static final String clusterNameRegExp = "^[a-zA-Z0-9_.-]+$";
    
    public final static String PATCH_UPLOAD_FOLDER = "OpenstackPatchFileTemp";
    

    public final static String NO_TASK="noTask"; 
    
    public final static String DEPLOYMENT_TYPE_SINGLEVM = "SINGLEVM";
    public final static String DEPLOYMENT_TYPE_MEDIUM = "MEDIUM";
    public final static String DEPLOYMENT_TYPE_LARGE = "LARGE";
    public static final String DEPLOYMENT_TYPE_PARAM_NAME = "deployment_type";
    
    /**
     * The standard HTTPS port, used when a compute vCenter entry gives no port.
     */
    public static final int COMPUTE_VC_DEFAULT_PORT = 443;
    
    public static final String ACTION_ADD = "add";
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_REMOVE = "remove";
    public static final String ACTION_ADD_IPRANGE = "addIPRange";
    public static final String ACTION_REMOVE_IPRANGE = "removeIPRange";
    
    /**
     * These are the standard JSSE protocol names accepted by SSLContext.getInstance and
     * setEnabledProtocols.
     */
    public static final String TLS_v1 = "TLSv1";
    public static final String TLS_v1_1 = "TLSv1.1";
    public static final String TLS_v1_2 = "TLSv1.2";
    
    /**
     * Matching goes by value, not by field name: NEUTRON_BACKEND_NSXT holds "nsxv3" and
     * NEUTRON_BACKEND_NSX3 holds "nsxt". Because "nsxv" is a prefix of "nsxv3", a startsWith test
     * on NEUTRON_BACKEND_NSXV matches both, so equals is needed. NEUTRON_BACKEND_DVS holds the
     * same text as REST_PATH_DVS.
     */
    public static final String NEUTRON_BACKEND_DVS = "dvs";
    public static final String NEUTRON_BACKEND_NSXV = "nsxv";
    public static final String NEUTRON_BACKEND_NSXT = "nsxv3";
    public static final String NEUTRON_BACKEND_NSX3 = "nsxt";
    
    public static final String LDAP_INFO_STATUS_VALID = "valid";
    public static final String LDAP_INFO_STATUS_INVALID = "invalid";
    
    /**
     * KEYSTONE_BACKEND is the key, and the sql and ldap constants are the values it can hold.
     */
    public static final String KEYSTONE_BACKEND = "keystone_backend";
    public static final String KEYSTONE_BACKEND_SQL = "sql";
    public static final String KEYSTONE_BACKEND_LDAP = "ldap";
    public static final String KEYSTONE_BACKEND_LIST_KEY = "multi_identity_sources";

    public static final int HTML_PAGE_REFRESH_MILL_INTERVAL = 5000;//5 seconds
    
    /**
     * These action ids are compared as whole strings. The start id ends in "startAction", while
     * the other three end in "ClusterAction".
     */
    public static final String CLUSTER_DEPLOYMENT_RETRY_ACTION = "com.vmware.openstack.html.cluster.list.retryClusterAction";
    public static final String CLUSTER_DEPLOYMENT_DELETION_ACTION = "com.vmware.openstack.html.cluster.list.deleteClusterAction";
    public static final String CLUSTER_DEPLOYMENT_STOP_ACTION = "com.vmware.openstack.html.cluster.list.stopClusterAction";
    public static final String CLUSTER_DEPLOYMENT_START_ACTION = "com.vmware.openstack.html.cluster.list.startAction";
    
    public static final String KEY_VMIP = "openstack_vm_ip";
    public static final String KEY_SOR = "openstack_serverObjectRef";
    public static final String KEY_NAME = "openstack_vmname";
    
    public static final String ClusterUpgradeSpec = "ClusterUpgradeSpec";

    public final static String DESIGNATE = "designate";

    /**
     * The three designate types are lowercase, so equals against them is case-sensitive.
     */
    public static final String DESIGNATE_TYPE_INFOBLOX = "infoblox";
    public static final String DESIGNATE_TYPE_BIND9 = "bind9";
    public static final String DESIGNATE_TYPE_POWERDNS = "powerdns";
}
