package standin.oauth;

import standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the address book of the weibo-style API (MelvenixConfiguration):
 * GET /snsapi[/network]/addressbook/search_with_status.json?q=&page=&count= finds the persons whose
 * name contains q or one of whose numbers ends with q's digits (an incoming number may carry a
 * country prefix), each with the last status. Persons live in memory, added by addPerson.
 */
public class AddressBookEndpoints {

    public static class Person {
        final String id;
        final String name;
        final String department;
        final String jobTitle;
        final List<String> mobiles = new ArrayList<>();
        volatile String lastStatus;

        Person(String id, String name, String department, String jobTitle) {
            this.id = id;
            this.name = name;
            this.department = department;
            this.jobTitle = jobTitle;
        }
    }

    private final OAuthServer server;
    private final List<Person> persons = new ArrayList<>();

    private AddressBookEndpoints(OAuthServer server) {
        this.server = server;
    }

    /** Registers the address book for the networks given ("" for requests without a network). */
    public static AddressBookEndpoints install(OAuthServer server, String... networks) {
        AddressBookEndpoints e = new AddressBookEndpoints(server);
        e.route("");
        for (String n : networks) {
            if (!n.isEmpty()) {
                e.route("/" + n);
            }
        }
        return e;
    }

    private void route(String network) {
        server.routeSigned("/snsapi" + network + "/addressbook/search_with_status.json", this::search);
    }

    public synchronized Person addPerson(String name, String department, String jobTitle, String mobile, String lastStatus) {
        Person p = new Person(String.valueOf(5001 + persons.size()), name, department, jobTitle);
        p.mobiles.add(mobile);
        p.lastStatus = lastStatus;
        persons.add(p);
        return p;
    }

    private synchronized StandInServer.Response search(StandInServer.Request req) {
        String q = req.param("q") == null ? "" : req.param("q").trim();
        String digits = q.replaceAll("[^0-9]", "");
        int page = Math.max(1, parseInt(req.param("page"), 1));
        int count = Math.max(1, parseInt(req.param("count"), 20));
        List<Person> found = new ArrayList<>();
        for (Person p : persons) {
            boolean match = !q.isEmpty() && p.name.contains(q);
            for (String m : p.mobiles) {
                if (m.length() > 6 && digits.length() > 6 && (digits.endsWith(m) || m.endsWith(digits))) {
                    match = true;
                }
            }
            if (match) {
                found.add(p);
            }
        }
        StringBuilder sb = new StringBuilder("{\"total\":").append(found.size()).append(",\"addressbooks\":[");
        int from = (page - 1) * count;
        for (int i = from; i < found.size() && i < from + count; i++) {
            Person p = found.get(i);
            if (i > from) {
                sb.append(',');
            }
            sb.append("{\"id\":").append(q(p.id)).append(",\"name\":").append(q(p.name))
                    .append(",\"department\":").append(q(p.department)).append(",\"job_title\":").append(q(p.jobTitle))
                    .append(",\"mobiles\":[");
            for (int j = 0; j < p.mobiles.size(); j++) {
                sb.append(j > 0 ? "," : "").append(q(p.mobiles.get(j)));
            }
            sb.append("]");
            if (p.lastStatus != null) {
                sb.append(",\"status\":{\"id\":").append(q(p.id + "-last")).append(",\"text\":").append(q(p.lastStatus)).append('}');
            }
            sb.append('}');
        }
        return StandInServer.Response.json(sb.append("]}").toString());
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static String q(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
