package com.vmware.openstack.html.util;

import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.rest.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ShellUtil {
    private static final Log _logger = LogFactory.getLog(ShellUtil.class);

    /**
     * Returns false when a line contains "unreachable" in any case, or when ping exits with a
     * failure status, as it does when no probe is answered or the host cannot be resolved.
     */
    public static boolean checkPingIpNetWork(String ip) throws IOException     {
        Process process = null;

        // The address is passed as a single argument so it cannot add further options
        if(OperationSystemUtil.getOperationSystem().equals("win")) {
            process = Runtime.getRuntime().exec(new String[] {"ping", ip});
        } else {
            // -c 4 limits ping to four probes, so the output ends and the read loop finishes.
            process = Runtime.getRuntime().exec(new String[] {"ping", ip, "-c", "4"});
        }

        InputStreamReader isr = new InputStreamReader(process.getInputStream());
        LineNumberReader returnData = new LineNumberReader(isr);
        String line = "";
        boolean ok = true;

        while ((line = returnData.readLine()) != null)  {
            _logger.info(line);
            if(line.toLowerCase().contains("unreachable")) {
                ok = false;
                // Stops at the first match, and the rest of the output is left unread.
                break;
            }
        }

        try {
            ok = ok && process.waitFor() == 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            ok = false;
        }
        // destroy also closes the process streams
        process.destroy();
        return ok;
    }

    /**
     * Returns either a comma-joined address list or an error message string, or null if nothing
     * was recognised. Callers must tell these apart.
     */
    public static String nsLookUp(String hostname) throws IOException {
        String result = null;
        Process process =  Runtime.getRuntime().exec(new String[] {"nslookup", hostname});
        InputStreamReader isr = new InputStreamReader(process.getInputStream());
        LineNumberReader returnData = new LineNumberReader(isr);
        String line = "";
        boolean beginMark = false;
        boolean endMark = false;
        while ((line = returnData.readLine()) != null) {
            if(line.toLowerCase().contains("can't find")) {
                result = "The specified public hostname doesn't exist.";
                break;
            }

            if(line.toLowerCase().contains("request timed out")) {
                result = "DNS request timed out, please check network connectivity.";
                break;
            }

            // Address lines before the first "Name:" belong to the DNS server itself, so they are
            // skipped.
            if(!beginMark && line.toLowerCase().contains("name:")) {
                beginMark = true;
            }

            if(!beginMark) {
                continue;
            }

            if(line.toLowerCase().contains("address:")) {
                if(result == null) {
                    // Everything after the first colon, with blanks then removed, so an IPv6 address
                    // keeps its own colons.
                    result = replaceBlank(line.substring(line.indexOf(':') + 1));
                } else {
                    result = result + "," + replaceBlank(line.substring(line.indexOf(':') + 1));
                }
            } else if(line.toLowerCase().contains("addresses:")) {
                // Multi-address output puts the first address on this line and the rest on the
                // following lines, which endMark then collects.
                result = replaceBlank(line.substring(line.indexOf(':') + 1));
                endMark = true;
                continue;
            }

            // An "Aliases:" section ends the address list.
            if(line.toLowerCase().contains("aliases:")) {
                break;
            }

            if(endMark && !replaceBlank(line).isEmpty()) {
                result = result + "," + replaceBlank(line);
            }
        }

        // Some lookup failures are reported only on stderr, so it is checked when stdout gave no
        // result.
        if (result == null) {
            InputStreamReader err_is = new InputStreamReader(process.getErrorStream());
            LineNumberReader err_returnData = new LineNumberReader(err_is);

            while ((line = err_returnData.readLine()) != null) {
                if(line.toLowerCase().contains("can't find")) {
                    result = "The specified public hostname doesn't exist.";
                    break;
                }
            }
        }

        // destroy also closes the process streams
        process.destroy();
        return result;
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Removes all whitespace, not just at the ends; e.g. " a b " becomes "ab". A null
            // input gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static void validatingSyslogServerAddressAndPort(String host, String port)
            throws OpenstackServiceException, IOException {
        //check ip address/hostname available
        if(!checkPingIpNetWork(host)) {
            throw new OpenstackServiceException(UIMessageUtil.getKeyValue("syslog.server.address.validate.error"));
        }

        //check port available
        int dport = Constants.SYSLOG_SERVER_DEFAULT_PORT;
        if(port != null && port.length() > 0) {
            dport = Integer.parseInt(port);
        }
        Socket socket = null;
        try {
            // A TCP connect is tried first, so success means something accepts connections on that
            // port. The timeout set next applies to reads, not to the connect.
            socket = new Socket(host, dport);
            socket.setSoTimeout(Constants.SYSLOG_SERVER_SOCKET_TIMEOUT);//if idle 5 seconds, SocketTimeoutException will be thrown
        } catch (IOException e) {
            // Syslog listens on UDP by default: the port passes unless the host answers a UDP probe
            // with port unreachable.
            try (DatagramSocket udp = new DatagramSocket()) {
                udp.connect(new InetSocketAddress(host, dport));
                udp.setSoTimeout(2000);
                udp.send(new DatagramPacket(new byte[] {'\n'}, 1));
                udp.receive(new DatagramPacket(new byte[1], 1));
            } catch (SocketTimeoutException timeout) {
                // no answer and no port unreachable: the UDP port is taken as open
            } catch (IOException udpError) {
                throw e;
            }
        } finally {
            if(socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    _logger.info("validatingSyslogServerAddressAndPort socket close IOException" + e);
                }
            }
        }

        _logger.info("validatingSyslogServerAddressAndPort success with host(" + host + ") port(" + dport + ")");
    }
}
