// Part of the OMS stand-in (see OmsStandIn).
package oms;

import static oms.OmsStandIn.ip;

import com.vmware.openstack.apitypes.DatastoreAdd;
import com.vmware.openstack.apitypes.DatastoreRead;
import com.vmware.openstack.apitypes.IpAllocEntryRead;
import com.vmware.openstack.apitypes.IpBlock;
import com.vmware.openstack.apitypes.NetworkAdd;
import com.vmware.openstack.apitypes.NetworkRead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oms.OmsStandIn.OmsError;
import oms.OmsStandIn.Reply;

/** Networks with their IP ranges, and datastore records. */
final class ResourceApi {

   static void register(OmsStandIn oms) {
      Map<String, NetworkAdd> networks = oms.networks;
      // Datastore records live only in this map, which is created anew each time the routes are
      // registered, and nothing here checks that the named datastore exists; the real OMS keeps
      // its records on the server.
      Map<String, DatastoreRead> datastores = Collections.synchronizedMap(new LinkedHashMap<String, DatastoreRead>());

      oms.route("POST", "api/networks", req -> {
         NetworkAdd n = req.body(NetworkAdd.class);
         required(n.getName(), "name");
         required(n.getPortGroup(), "portGroup");
         if (networks.containsKey(n.getName())) {
            throw new OmsError(409, "network.already.exists", n.getName());
         }
         n.setIpBlocks(blocks(union(ranges(n.getIpBlocks()), new ArrayList<long[]>())));
         networks.put(n.getName(), n);
         return Reply.status(200);
      });
      oms.route("GET", "api/networks", req -> {
         List<NetworkRead> list = new ArrayList<NetworkRead>();
         for (NetworkAdd n : new ArrayList<NetworkAdd>(networks.values())) {
            list.add(read(oms, n));
         }
         return Reply.of(list);
      });
      oms.route("PUT", "api/network/([^/]+)", req -> {
         NetworkAdd n = OmsStandIn.found(networks.get(req.group(1)), "network", req.group(1));
         List<long[]> sent = ranges(req.body(NetworkAdd.class).getIpBlocks());
         String action = String.valueOf(req.query.get("action"));
         if (action.equals("add")) {
            n.setIpBlocks(blocks(union(ranges(n.getIpBlocks()), sent)));
         } else if (action.equals("remove")) {
            n.setIpBlocks(blocks(minus(ranges(n.getIpBlocks()), sent)));
         } else {
            throw new OmsError(400, "network.action.invalid", action);
         }
         return Reply.status(200);
      });
      oms.route("DELETE", "api/network/([^/]+)", req -> {
         OmsStandIn.found(networks.remove(req.group(1)), "network", req.group(1));
         return Reply.status(200);
      });

      oms.route("POST", "api/datastores", req -> {
         DatastoreAdd d = req.body(DatastoreAdd.class);
         required(d.getName(), "name");
         required(d.getType() == null ? null : d.getType().name(), "type");
         required(d.getSpec() == null || d.getSpec().isEmpty() ? null : d.getSpec().get(0), "spec");
         if (datastores.containsKey(d.getName())) {
            throw new OmsError(409, "datastore.already.exists", d.getName());
         }
         DatastoreRead r = new DatastoreRead();
         r.setName(d.getName());
         r.setType(d.getType());
         r.setSpec(d.getSpec());
         datastores.put(r.getName(), r);
         return Reply.status(200);
      });
      oms.route("GET", "api/datastores", req -> Reply.of(new ArrayList<DatastoreRead>(datastores.values())));
      oms.route("DELETE", "api/datastore/([^/]+)", req -> {
         OmsStandIn.found(datastores.remove(req.group(1)), "datastore", req.group(1));
         return Reply.status(200);
      });
   }

   private static void required(String value, String field) {
      if (value == null || value.trim().isEmpty()) {
         throw new OmsError(400, "field.required", field);
      }
   }

   /** A network as read: its ranges, the addresses the deployments' nodes hold in it, the rest free. */
   private static NetworkRead read(OmsStandIn oms, NetworkAdd n) {
      List<long[]> all = ranges(n.getIpBlocks());
      List<IpAllocEntryRead> allocs = new ArrayList<IpAllocEntryRead>();
      allocations(OmsStandIn.JSON.convertValue(new ArrayList<Object>(oms.clusters.values()), Object.class),
            n.getName(), allocs);
      List<long[]> used = new ArrayList<long[]>();
      for (IpAllocEntryRead a : allocs) {
         long ip = ip(a.getIpAddress());
         used.add(new long[] {ip, ip});
      }
      List<long[]> free = minus(all, used);
      NetworkRead r = new NetworkRead();
      r.setName(n.getName());
      r.setPortGroup(n.getPortGroup());
      r.setDhcp(Boolean.TRUE.equals(n.getDhcp()));
      r.setGateway(n.getGateway());
      r.setNetmask(n.getNetmask());
      r.setDns1(n.getDns1());
      r.setDns2(n.getDns2());
      r.setAllIpBlocks(blocks(all));
      r.setFreeIpBlocks(blocks(free));
      r.setAssignedIpBlocks(blocks(minus(all, free)));
      r.setIpAllocEntries(allocs);
      return r;
   }

   /** Collects the addresses of NodeRead-shaped maps (name, ipConfigs) found in the deployments. */
   @SuppressWarnings("unchecked")
   private static void allocations(Object o, String network, List<IpAllocEntryRead> out) {
      if (o instanceof Map) {
         Map<String, Object> m = (Map<String, Object>) o;
         if (m.get("ipConfigs") instanceof Map) {
            for (Object configs : ((Map<String, Object>) m.get("ipConfigs")).values()) {
               for (Object c : (List<Object>) configs) {
                  Map<String, Object> config = (Map<String, Object>) c;
                  if (network.equals(config.get("networkName")) && config.get("ipAddress") != null) {
                     IpAllocEntryRead a = new IpAllocEntryRead();
                     a.setNodeName(String.valueOf(m.get("name")));
                     a.setIpAddress(String.valueOf(config.get("ipAddress")));
                     out.add(a);
                  }
               }
            }
         }
         o = m.values();
      }
      if (o instanceof Iterable) {
         for (Object child : (Iterable<Object>) o) {
            allocations(child, network, out);
         }
      }
   }

   private static List<long[]> ranges(List<IpBlock> blocks) {
      List<long[]> out = new ArrayList<long[]>();
      for (IpBlock b : blocks == null ? new ArrayList<IpBlock>() : blocks) {
         long[] r = {ip(b.getBeginIp()), ip(b.getEndIp())};
         if (r[0] > r[1]) {
            throw new OmsError(400, "network.ipblock.invalid", b.getBeginIp(), b.getEndIp());
         }
         out.add(r);
      }
      return out;
   }

   private static List<long[]> union(List<long[]> a, List<long[]> b) {
      List<long[]> all = new ArrayList<long[]>(a);
      all.addAll(b);
      all.sort(Comparator.comparingLong(r -> r[0]));
      List<long[]> out = new ArrayList<long[]>();
      for (long[] r : all) {
         long[] last = out.isEmpty() ? null : out.get(out.size() - 1);
         if (last != null && r[0] <= last[1] + 1) {
            last[1] = Math.max(last[1], r[1]);
         } else {
            out.add(new long[] {r[0], r[1]});
         }
      }
      return out;
   }

   private static List<long[]> minus(List<long[]> a, List<long[]> b) {
      List<long[]> out = union(a, new ArrayList<long[]>());
      for (long[] s : b) {
         List<long[]> next = new ArrayList<long[]>();
         for (long[] r : out) {
            if (s[1] < r[0] || s[0] > r[1]) {
               next.add(r);
               continue;
            }
            if (r[0] < s[0]) {
               next.add(new long[] {r[0], s[0] - 1});
            }
            if (s[1] < r[1]) {
               next.add(new long[] {s[1] + 1, r[1]});
            }
         }
         out = next;
      }
      return out;
   }

   private static List<IpBlock> blocks(List<long[]> ranges) {
      List<IpBlock> out = new ArrayList<IpBlock>();
      for (long[] r : ranges) {
         IpBlock b = new IpBlock();
         b.setBeginIp(ip(r[0]));
         b.setEndIp(ip(r[1]));
         out.add(b);
      }
      return out;
   }
}
