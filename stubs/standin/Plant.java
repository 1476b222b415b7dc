package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.w3c.dom.Element;

import standin.Soap.Fault;
import standin.Soap.Out;

/**
 * Part of the stand-in server (see StandInServer): a small plant of its own and the answer to
 * each operation, computed from the request. Times on the wire are seconds since the epoch
 * (time {second}, duration {seconds}).
 */
final class Plant {

    static final String IN_PROGRESS = "REQUEST_IN_PROGRESS";
    static final String SUCCESS = "REQUEST_SUCCESS";
    static final String FAILURE = "REQUEST_FAILURE";
    private static final long EVENT_STEP = 10;

    // ------------------------------------------------------------------ the plant

    static final class Account {
        final String login;
        final String password;
        final List<Integer> sg;

        Account(String login, String password, Integer... sg) {
            this.login = login;
            this.password = password;
            this.sg = Arrays.asList(sg);
        }
    }

    static final class Group {
        final int id;
        final String name;
        final String desc;

        Group(int id, String name, String desc) {
            this.id = id;
            this.name = name;
            this.desc = desc;
        }
    }

    static final class Point {
        final long sid;
        final String iess;
        final String desc;
        final String un;
        final boolean binary;
        final double base;
        final double amplitude;
        final long period;
        final Double ll;
        final Double hl;
        final int ap;
        final List<Integer> sg;
        final List<Integer> tg;

        Point(long sid, String name, String desc, String un, boolean binary, double base, double amplitude,
              long period, Double ll, Double hl, int ap, List<Integer> sg, List<Integer> tg) {
            this.sid = sid;
            this.iess = name + ".UNIT1@PLANT";
            this.desc = desc;
            this.un = un;
            this.binary = binary;
            this.base = base;
            this.amplitude = amplitude;
            this.period = period;
            this.ll = ll;
            this.hl = hl;
            this.ap = ap;
            this.sg = sg;
            this.tg = tg;
        }

        String idcs() {
            return iess.substring(0, iess.indexOf('.'));
        }

        String rt() {
            return binary ? "POINT_TYPE_BINARY" : "POINT_TYPE_ANALOG";
        }

        /** The value at time t (seconds): a sine wave, or a square wave for a binary point. */
        double value(long t) {
            String forced = System.getProperty("standin.value." + idcs());
            if (forced != null) {
                return Double.parseDouble(forced);
            }
            if (binary) {
                return Math.floorMod(t + sid * 97, period) < period / 2 ? 1 : 0;
            }
            double v = base + amplitude * Math.sin(2 * Math.PI * (t + sid * 97) / period);
            return Math.round(v * 1000) / 1000.0;
        }

        /**
         * The status word (st) for a value: bit 28 archived (every point of the plant) over st(state).
         */
        long statusWord(double v) {
            return (1L << 28) | st(state(v));
        }

        /** 0 within limits, 1 below the low limit, 2 above the high limit. */
        int state(double v) {
            if (hl != null && v > hl) {
                return 2;
            }
            return ll != null && v < ll ? 1 : 0;
        }

        /** The status word (st) of a state: bit 0x80 limits crossed, 0x08 high, 0x04 low; priority - 1 in bits 16-19. */
        long st(int state) {
            return (long) (ap - 1) << 16 | (state == 2 ? 0x88 : state == 1 ? 0x84 : 0);
        }
    }

    static final class Source {
        final long id;
        final String name;
        final String desc;
        final List<Integer> sg;
        final List<Integer> tg;

        Source(long id, String name, String desc, List<Integer> sg, List<Integer> tg) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.sg = sg;
            this.tg = tg;
        }
    }

    static final class Diagram {
        final String file;
        final String name;
        final Source source;
        final long modified;
        /** The technological groups whose points it shows. */
        final List<Integer> tg;
        /** The diagrams its active areas open, by file name. */
        final List<String> links;

        Diagram(String file, String name, Source source, long modified, List<Integer> tg, String... links) {
            this.file = file;
            this.name = name;
            this.source = source;
            this.modified = modified;
            this.tg = tg;
            this.links = Arrays.asList(links);
        }

        String md5() {
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(
                        (source.name + "/" + file + "/" + modified + "/" + links).getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An opened diagram: its history, and per role the view size and viewport; tag counts changes. */
    static final class View {
        final String id;
        final List<Diagram> history = new ArrayList<>();
        int index;
        final Map<String, int[]> resolution = new HashMap<>();
        final Map<String, double[]> viewport = new HashMap<>();
        int tag = 1;
        /** The point values the last tag was given for: a change of value is a new tag. */
        List<String> shown;

        View(String id, Diagram first) {
            this.id = id;
            history.add(first);
        }

        Diagram current() {
            return history.get(index);
        }
    }

    /** An asynchronous request: what was asked, and when. */
    static final class Job {
        final long id;
        final String kind;
        final Account account;
        final long started = System.currentTimeMillis();
        long from;
        long till;
        long step;
        long pixelCount;
        boolean useAverages;
        final List<Element> items = new ArrayList<>();
        final List<String> functions = new ArrayList<>();
        Element filter;
        long maxCount = Long.MAX_VALUE;

        Job(long id, String kind, Account account) {
            this.id = id;
            this.kind = kind;
            this.account = account;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, long[]> tokens = new HashMap<>();
    private final Map<String, Account> tokenOwners = new HashMap<>();
    private final List<Group> securityGroups = new ArrayList<>();
    private final List<Group> technologicalGroups = new ArrayList<>();
    private final List<Point> points = new ArrayList<>();
    private final List<Source> sources = new ArrayList<>();
    private final List<Diagram> diagrams = new ArrayList<>();
    private final Map<Long, Job> jobs = new HashMap<>();
    private final Map<String, View> views = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private final long tokenTtlMillis;
    private final long requestMillis;
    /** Where openDiagram's URLs point: this server's own address. */
    String baseUrl = "http://127.0.0.1/";

    Plant(long tokenTtlMillis, long requestMillis) {
        this.tokenTtlMillis = tokenTtlMillis;
        this.requestMillis = requestMillis;
        accounts.put("operator", new Account("operator", "operator1", 1, 3));
        accounts.put("engineer", new Account("engineer", "engineer1", 1, 2, 3));
        securityGroups.add(new Group(1, "Operators", "Control room staff; mobileProfile=1"));
        securityGroups.add(new Group(2, "Engineers", "Process engineering; mobileProfile=2"));
        securityGroups.add(new Group(3, "Viewers", "Read-only plant overview"));
        technologicalGroups.add(new Group(1, "Boiler", "Steam generation"));
        technologicalGroups.add(new Group(2, "Turbine", "Turbine and generator"));
        technologicalGroups.add(new Group(3, "Water", "Water treatment"));
        List<Integer> sg1 = Arrays.asList(1), sg2 = Arrays.asList(2), sg3 = Arrays.asList(3);
        points.add(new Point(1, "BLR_TEMP", "Boiler steam temperature", "degC", false, 520, 30, 600, 480.0, 540.0, 2, sg1, Arrays.asList(1)));
        points.add(new Point(2, "BLR_PRESS", "Boiler drum pressure", "bar", false, 170, 12, 900, 150.0, 180.0, 1, sg1, Arrays.asList(1)));
        points.add(new Point(3, "FEED_FLOW", "Feed water flow", "t/h", false, 410, 40, 720, 380.0, 460.0, 3, sg1, Arrays.asList(1, 3)));
        points.add(new Point(4, "TRB_SPEED", "Turbine speed", "rpm", false, 3000, 8, 300, 2950.0, 3050.0, 1, sg2, Arrays.asList(2)));
        points.add(new Point(5, "GEN_POWER", "Generator active power", "MW", false, 360, 60, 1200, 200.0, 400.0, 2, sg2, Arrays.asList(2)));
        points.add(new Point(6, "PUMP_A_RUN", "Feed pump A running", "", true, 0, 0, 900, null, null, 4, sg1, Arrays.asList(1, 3)));
        points.add(new Point(7, "WTR_PH", "Treated water pH", "pH", false, 7.2, 0.5, 1800, 6.8, 7.6, 3, sg3, Arrays.asList(3)));
        points.add(new Point(8, "TANK_LEVEL", "Demineralised water tank level", "m", false, 4, 1.5, 2400, 3.0, 5.0, 2, sg3, Arrays.asList(3)));
        Source plant = new Source(1, "Plant", "Plant overview graphics", Arrays.asList(1, 3), Arrays.asList(1, 2, 3));
        Source turbineHall = new Source(2, "TurbineHall", "Turbine hall graphics", Arrays.asList(2), Arrays.asList(2));
        Source templates = new Source(3, ".templates", "Symbol library", Arrays.asList(2), Arrays.asList());
        sources.addAll(Arrays.asList(plant, turbineHall, templates));
        long day = 86400;
        long t0 = 1_700_000_000L;
        diagrams.add(new Diagram("overview.dgm", "Overview", plant, t0, Arrays.asList(1, 2, 3),
                "boiler.dgm", "water.dgm", "turbine.dgm"));
        diagrams.add(new Diagram("boiler.dgm", "Boiler", plant, t0 + day, Arrays.asList(1), "overview.dgm"));
        diagrams.add(new Diagram("water.dgm", "Water treatment", plant, t0 + 2 * day, Arrays.asList(3), "overview.dgm"));
        diagrams.add(new Diagram("turbine.dgm", "Turbine", turbineHall, t0 + 3 * day, Arrays.asList(2), "overview.dgm"));
        // named after the generator's point (GEN_POWER), so one text finds both; engineers only
        diagrams.add(new Diagram("GEN.dgm", "GEN generator", turbineHall, t0 + 4 * day, Arrays.asList(2), "overview.dgm"));
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Out answer(String operation, Element in) throws Fault {
        Out out = new Out(operation + "Response");
        if (operation.equals("login")) {
            return out.add("authString", login(Soap.text(in, "username"), Soap.text(in, "password")));
        }
        Account account = account(Soap.text(in, "authString"));
        switch (operation) {
            case "ping":
                return out;
            case "getLicense":
                // This server grants no licence: multi-server connectivity is always refused.
                return out.add(new Out("license").add("name", "MultiServerConnectivity").add("value", "no"));
            case "getServerTime":
                return serverTime(out);
            case "getUserSecurityGroups":
                for (Group g : securityGroups) {
                    if (account.sg.contains(g.id)) {
                        out.add(group("group", g));
                    }
                }
                return out;
            case "getTechnologicalGroups":
                for (Group g : technologicalGroups) {
                    out.add(group("group", g));
                }
                return out;
            case "getObjectsSources":
                return objectsSources(out, account, in);
            case "getObjectsMetadata":
                return objectsMetadata(out, account, in);
            case "getPoints":
                return points(out, account, in);
            case "requestEvents":
            case "requestTabular":
            case "requestTrend":
                return out.add("requestId", register(operation, account, in).id);
            case "getRequestStatus":
                return requestStatus(out, job(account, Soap.number(in, "requestId"), null));
            case "getEvents":
                return events(out, finished(job(account, Soap.number(in, "requestId"), "requestEvents")));
            case "getTabular":
                return tabular(out, finished(job(account, Soap.number(in, "requestId"), "requestTabular")));
            case "getTrend":
                return trend(out, finished(job(account, Soap.number(in, "requestId"), "requestTrend")));
            case "openDiagram":
                return out.add("url", openDiagram(account, in));
            case "resizeDiagram":
            case "setDiagramViewport":
            case "navigateDiagram":
            case "handleDiagramClick":
            case "closeDiagram":
                changeDiagram(operation, in);
                return out;
            default:
                throw new Fault("soap:Client", "Unknown operation: " + operation);
        }
    }

    // ------------------------------------------------------------------ the model of a model account

    /** The graphic source and the model key of a model account on this plant (its archives' names). */
    static final String MODEL = "Plant";

    /**
     * The model files of the model account, by the names the client imports: the plant as three
     * units (one per technological group) whose tags and map-selection points are its points.
     */
    Map<String, String> modelFiles() {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("modelSettings.json", """
                {"name": "Plant", "version": "1", "initLevel": 1, "intervalDefault": 10, "intervalTrendOnLine": 5,
                 "intervalDetailsHistorical": 3600, "gfxSrvAvailable": true, "gfxSrvRefreshInterval": 30,
                 "isKPIModeAllowed": true, "isHistoricalModeAllowed": true, "timeRangesTrendOnLine": [300, 3600],
                 "timeRangesDetailsHistorical": [3600, 86400], "detailsViewFunctions": ["AVG", "MIN", "MAX"],
                 "showQualityLetter": {"map": true, "details": true}, "mapSelectionTg": [1, 2, 3],
                 "mapSelectionPoints": [
                   {"prefix": "Generator power", "unit": "MW", "iess": "GEN_POWER.UNIT1@PLANT"},
                   {"prefix": "Steam temperature", "unit": "degC", "iess": "BLR_TEMP.UNIT1@PLANT"}]}
                """);
        files.put("model.json", """
                [{"name": "Plant", "type": "PLANT", "mapBackground": "plant", "mapIcon": "plant", "tgAlarm": [1, 2, 3],
                  "summaryNodes": [{"prefix": "Power", "unit": "MW", "iess": "GEN_POWER.UNIT1@PLANT"}],
                  "nodes": [
                    {"name": "Boiler", "type": "UNIT", "tg": 1, "nodeLocation": [0.25, 0.3], "tgAlarm": [1],
                     "tags": [["TEMP", "BLR_TEMP.UNIT1@PLANT"], ["PRESS", "BLR_PRESS.UNIT1@PLANT"], ["FLOW", "FEED_FLOW.UNIT1@PLANT"]],
                     "nodes": [{"name": "Feed pump A", "type": "UNIT", "tgAlarm": [1],
                                "tags": [["FLOW", "FEED_FLOW.UNIT1@PLANT"], ["RUN", "PUMP_A_RUN.UNIT1@PLANT"]]}]},
                    {"name": "Turbine", "type": "UNIT", "tg": 2, "nodeLocation": [0.6, 0.3], "tgAlarm": [2],
                     "tags": [["SPEED", "TRB_SPEED.UNIT1@PLANT"], ["POWER", "GEN_POWER.UNIT1@PLANT"]]},
                    {"name": "Water", "type": "UNIT", "tg": 3, "nodeLocation": [0.4, 0.7], "tgAlarm": [3],
                     "tags": [["PH", "WTR_PH.UNIT1@PLANT"], ["LEVEL", "TANK_LEVEL.UNIT1@PLANT"]]}]}]
                """);
        files.put("ranges.json", """
                [{"name": "Process", "description": "Process values", "mapIndex": [0], "showInMapView": true,
                  "tags": {"TEMP": "T", "PRESS": "P", "FLOW": "F", "SPEED": "N", "POWER": "P", "PH": "pH", "LEVEL": "L"}},
                 {"name": "State", "description": "Equipment state", "mapIndex": [1], "showInMapView": false,
                  "tags": {"RUN": "Run"}}]
                """);
        files.put("nodeTypes.json", """
                [{"typeName": "PLANT", "description": "Plant", "rangesCollection": ["Process"]},
                 {"typeName": "UNIT", "description": "Unit", "rangesCollection": ["Process", "State"],
                  "tags": {"RUN": {"0": ["Stopped", "#9E9E9E"], "1": ["Running", "#4CAF50"]}}}]
                """);
        files.put("kpi.json", """
                [{"name": "Clock", "type": "CLOCK_DISPLAY"}, {"name": "Bar graph", "type": "BARGRAPH"},
                 {"name": "Trend", "type": "MINI_TREND"}]
                """);
        return files;
    }

    /** The pictures the model names (its nodes' map backgrounds and icons), without extension. */
    List<String> pictures() {
        List<String> names = new ArrayList<>();
        java.util.regex.Matcher m = Pattern.compile("\"map(Background|Icon)\": \"([^\".]+)").matcher(modelFiles().get("model.json"));
        while (m.find()) {
            if (!names.contains(m.group(2))) {
                names.add(m.group(2));
            }
        }
        return names;
    }

    /** True for a token in use (see account). */
    synchronized boolean signedIn(String token) {
        try {
            return account(token) != null;
        } catch (Fault e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ session

    private String login(String username, String password) throws Fault {
        Account account = username == null ? null : accounts.get(username);
        if (account == null || !account.password.equals(password)) {
            throw new Fault("soap:Client", "Invalid user name or password");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), new long[]{System.currentTimeMillis()});
        tokenOwners.put(token.toString(), account);
        return token.toString();
    }

    /** The owner of a token in use; an unknown token, or one unused for longer than the TTL, is refused. */
    private Account account(String token) throws Fault {
        long[] lastUse = token == null ? null : tokens.get(token);
        long now = System.currentTimeMillis();
        if (lastUse == null) {
            throw new Fault("soap:Client", "Invalid authString");
        }
        if (now - lastUse[0] > tokenTtlMillis) {
            tokens.remove(token);
            tokenOwners.remove(token);
            throw new Fault("soap:Client", "Session expired, authString is no longer valid");
        }
        lastUse[0] = now;
        return tokenOwners.get(token);
    }

    private Out serverTime(Out out) {
        long now = System.currentTimeMillis();
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        int raw = zone.getRawOffset() / 1000;
        int dst = zone.getOffset(now) / 1000 - raw;
        return out.add(time("time", now / 1000)).add(duration("utcOffset", raw)).add(duration("dstOffset", dst));
    }

    // ------------------------------------------------------------------ groups, sources, files

    private static Out group(String name, Group g) {
        return new Out(name).add("id", g.id).add("name", g.name).add("desc", g.desc);
    }

    private static Out time(String name, long second) {
        return new Out(name).add("second", second);
    }

    private static Out duration(String name, long seconds) {
        return new Out(name).add("seconds", seconds);
    }

    private static boolean permitted(Account account, List<Integer> sg) {
        for (Integer g : sg) {
            if (account.sg.contains(g)) {
                return true;
            }
        }
        return false;
    }

    private Out objectsSources(Out out, Account account, Element in) throws Fault {
        List<Source> list = new ArrayList<>(sources);
        if ("name".equals(Soap.text(in, "order"))) {
            list.sort(Comparator.comparing(s -> s.name));
        }
        for (Source s : page(list, in)) {
            Out o = new Out("source").add("id", s.id).add("name", s.name).add("desc", s.desc);
            s.sg.forEach(g -> o.add("sg", g));
            s.tg.forEach(g -> o.add("tg", g));
            o.add("host", "127.0.0.1").add("prefix", "").add("suffix", ".dgm").add("options", 0)
                    .add("hasPermission", permitted(account, s.sg));
            out.add(o);
        }
        return out.add("version", diagrams.size()).add("version", 1);
    }

    private Out objectsMetadata(Out out, Account account, Element in) throws Fault {
        Element filter = Soap.child(in, "filter");
        Pattern file = regex(filter, "fileRe");
        Pattern name = regex(filter, "nameRe");
        Pattern sourceName = regex(filter, "sourceNameRe");
        List<String> sourceIds = Soap.texts(filter, "sourceId");
        List<String> sg = Soap.texts(filter, "sg");
        List<String> tg = Soap.texts(filter, "tg");
        List<String> md5 = Soap.texts(filter, "md5");
        long[] modified = period(Soap.child(filter, "modified"));
        boolean all = "true".equals(Soap.text(filter, "withoutPermission"));
        List<Diagram> list = new ArrayList<>();
        for (Diagram d : diagrams) {
            boolean ok = find(file, d.file) && find(name, d.name) && find(sourceName, d.source.name)
                    && (sourceIds.isEmpty() || sourceIds.contains(String.valueOf(d.source.id)))
                    && anyOf(sg, d.source.sg) && anyOf(tg, d.tg)
                    && (md5.isEmpty() || md5.contains(d.md5()))
                    && (modified == null || (d.modified >= modified[0] && d.modified <= modified[1]))
                    && (all || permitted(account, d.source.sg));
            if (ok) {
                list.add(d);
            }
        }
        if ("name".equals(Soap.text(in, "order"))) {
            list.sort(Comparator.comparing(d -> d.name));
        }
        for (Diagram d : page(list, in)) {
            Out o = new Out("file").add("file", d.file).add("name", d.name).add("sourceName", d.source.name)
                    .add("sourceId", d.source.id).add(time("lastModified", d.modified)).add("md5", d.md5())
                    .add("hasPermission", permitted(account, d.source.sg));
            d.source.sg.forEach(g -> o.add("sg", g));
            d.tg.forEach(g -> o.add("tg", g));
            out.add(o);
        }
        return out.add("version", diagrams.size()).add("version", 1);
    }

    // ------------------------------------------------------------------ points

    private Out points(Out out, Account account, Element in) throws Fault {
        Element f = Soap.child(in, "filter");
        List<String> sids = Soap.texts(f, "sid");
        Pattern iess = regex(f, "iessRe");
        Pattern idcs = regex(f, "idcsRe");
        Pattern zd = regex(f, "zdRe");
        Pattern desc = regex(f, "descRe");
        Pattern aux = regex(f, "auxRe");
        List<String> rt = Soap.texts(f, "rt");
        List<String> quality = Soap.texts(f, "quality");
        List<String> ap = Soap.texts(f, "ap");
        List<String> sg = Soap.texts(f, "sg");
        List<String> tg = Soap.texts(f, "tg");
        Long stSet = Soap.number(f, "stSet");
        Long stUnset = Soap.number(f, "stUnset");
        boolean all = "true".equals(Soap.text(f, "withoutPermission"));
        long now = System.currentTimeMillis() / 1000;
        List<Point> list = new ArrayList<>();
        for (Point p : points) {
            long st = p.statusWord(p.value(now));
            boolean ok = (sids.isEmpty() || sids.contains(String.valueOf(p.sid)))
                    && find(iess, p.iess) && find(idcs, p.idcs()) && find(zd, "PLANT") && find(desc, p.desc)
                    && find(aux, "") && (rt.isEmpty() || rt.contains(p.rt()))
                    && (quality.isEmpty() || quality.contains("QUALITY_GOOD"))
                    && (ap.isEmpty() || ap.contains(String.valueOf(p.ap)))
                    && anyOf(sg, p.sg) && anyOf(tg, p.tg)
                    && (stSet == null || (st & stSet) == stSet) && (stUnset == null || (st & stUnset) == 0)
                    && (all || permitted(account, p.sg));
            if (ok) {
                list.add(p);
            }
        }
        String order = Soap.text(in, "order");
        if ("iess".equals(order)) {
            list.sort(Comparator.comparing(p -> p.iess));
        } else if ("desc".equals(order)) {
            list.sort(Comparator.comparing(p -> p.desc));
        }
        for (Point p : page(list, in)) {
            out.add(point(p, now));
        }
        // The last two entries: how many points match the filter, and how many the plant holds.
        return out.add("matchCount", list.size()).add("totalCount", points.size());
    }

    private static Out pointId(Point p) {
        return new Out("pointId").add("sid", p.sid).add("iess", p.iess).add("idcs", p.idcs()).add("zd", "PLANT");
    }

    private static Out value(Point p, double v) {
        return p.binary ? new Out("value").add("bv", v != 0) : new Out("value").add("av", (float) v);
    }

    /** The alarm state names (ar), by the state a value gives: normal, below low, above high. */
    private static final String[] AR = {"ALARM_STATE_NORMAL", "ALARM_STATE_LOW", "ALARM_STATE_HIGH"};

    private static Out point(Point p, long now) {
        double v = p.value(now);
        int st = p.state(v);
        Out o = new Out("point").add(pointId(p)).add("rt", p.rt()).add("desc", p.desc).add("aux", "")
                .add("un", p.un).add("ap", p.ap).add("quality", "QUALITY_GOOD").add("st", p.statusWord(v)).add("df", 0)
                .add("ar", AR[st])
                .add("ll", p.ll).add("hl", p.hl).add(value(p, v)).add(time("ts", now)).add(duration("tss", 0))
                .add(time("at", now)).add(duration("atss", 0))
                .add(new Out("foreground").add("argb", st == 0 ? 0xFF000000L : 0xFFFFFFFFL))
                .add(new Out("background").add("argb", st == 0 ? 0xFFFFFFFFL : 0xFFFF0000L));
        p.sg.forEach(g -> o.add("sg", g));
        p.tg.forEach(g -> o.add("tg", g));
        return o;
    }

    /** The point a request names by sid, iess, idcs or zd (all that are given must match). */
    private Point point(Element ref) throws Fault {
        String sid = Soap.text(ref, "sid");
        String iess = Soap.text(ref, "iess");
        String idcs = Soap.text(ref, "idcs");
        for (Point p : points) {
            if ((sid == null || sid.equals(String.valueOf(p.sid))) && (iess == null || iess.equals(p.iess))
                    && (idcs == null || idcs.equals(p.idcs())) && (sid != null || iess != null || idcs != null)) {
                return p;
            }
        }
        throw new Fault("soap:Client", "Unknown point: sid=" + sid + " iess=" + iess + " idcs=" + idcs);
    }

    // ------------------------------------------------------------------ asynchronous requests

    private Job register(String kind, Account account, Element in) throws Fault {
        Job job = new Job(ids.incrementAndGet(), kind, account);
        Element request = kind.equals("requestEvents") ? Soap.child(in, "filter") : Soap.child(in, "request");
        if (request == null) {
            throw new Fault("soap:Client", kind + " needs its " + (kind.equals("requestEvents") ? "filter" : "request"));
        }
        long[] period = period(Soap.child(request, "period"));
        if (period == null) {
            throw new Fault("soap:Client", kind + " needs a period {from, till}");
        }
        job.from = period[0];
        job.till = period[1];
        if (kind.equals("requestEvents")) {
            job.filter = request;
            Long max = Soap.number(in, "maxCount");
            job.maxCount = max == null ? Long.MAX_VALUE : max;
        } else {
            for (Element item : Soap.children(request, "items")) {
                job.items.add(item);
                job.functions.add(Soap.text(item, "function"));
                point(Soap.child(item, "pointId"));
            }
            if (kind.equals("requestTabular")) {
                Long step = Soap.number(Soap.child(request, "step"), "seconds");
                job.step = step == null || step <= 0 ? 60 : step;
            } else {
                Long pixels = Soap.number(request, "pixelCount");
                job.pixelCount = pixels == null || pixels < 2 ? 2 : Math.min(pixels, 10000);
                job.useAverages = "true".equals(Soap.text(request, "useAverages"));
            }
        }
        jobs.put(job.id, job);
        return job;
    }

    private Job job(Account account, Long id, String kind) throws Fault {
        Job job = id == null ? null : jobs.get(id);
        if (job == null || job.account != account) {
            throw new Fault("soap:Client", "Unknown requestId: " + id);
        }
        if (kind != null && !kind.equals(job.kind)) {
            throw new Fault("soap:Client", "Request " + id + " is not a " + kind);
        }
        return job;
    }

    private String status(Job job) {
        if (job.till < job.from) {
            return FAILURE;
        }
        return System.currentTimeMillis() - job.started >= requestMillis ? SUCCESS : IN_PROGRESS;
    }

    private Job finished(Job job) throws Fault {
        String status = status(job);
        if (status.equals(FAILURE)) {
            throw new Fault("soap:Client", "Request " + job.id + " failed: the period ends before it starts");
        }
        if (status.equals(IN_PROGRESS)) {
            throw new Fault("soap:Client", "Request " + job.id + " is not finished");
        }
        return job;
    }

    private Out requestStatus(Out out, Job job) {
        long elapsed = System.currentTimeMillis() - job.started;
        String status = status(job);
        float progress = status.equals(IN_PROGRESS) ? Math.min(0.99f, (float) elapsed / requestMillis) : 1f;
        return out.add(new Out("status").add("id", job.id).add("status", status).add("progress", progress)
                .add("elapsed", elapsed / 1000));
    }

    /** Events from the points crossing their limits within the period, sampled every 10 s. */
    private Out events(Out out, Job job) throws Fault {
        Element f = job.filter;
        List<String> categories = Soap.texts(f, "category");
        List<String> rt = Soap.texts(f, "rt");
        List<String> priorities = Soap.texts(f, "priority");
        List<String> tg = Soap.texts(f, "tg");
        List<String> zd = Soap.texts(f, "zd");
        Pattern iess = regex(f, "iessRe");
        Pattern message = regex(f, "messageRe");
        List<Point> named = new ArrayList<>();
        for (Element ref : Soap.children(f, "pointId")) {
            named.add(point(ref));
        }
        boolean alarms = categories.isEmpty() || categories.contains("EVENT_CATEGORY_ALARM");
        long count = 0;
        long step = Math.max(EVENT_STEP, (job.till - job.from) / 100000);
        for (long t = job.from - job.from % step + step; t <= job.till && alarms && count < job.maxCount; t += step) {
            for (Point p : points) {
                if (p.binary || !(named.isEmpty() || named.contains(p)) || !permitted(job.account, p.sg)
                        || !(rt.isEmpty() || rt.contains(p.rt())) || !(tg.isEmpty() || anyOf(tg, p.tg))
                        || !(zd.isEmpty() || zd.contains("PLANT")) || !find(iess, p.iess)
                        || !(priorities.isEmpty() || priorities.contains(String.valueOf(p.ap)))) {
                    continue;
                }
                double v = p.value(t);
                int before = p.state(p.value(t - step));
                int now = p.state(v);
                if (before == now) {
                    continue;
                }
                String type = now == 2 ? "ALARM_HIGH" : now == 1 ? "ALARM_LOW" : "RETURN_TO_NORMAL";
                String text = now == 2 ? p.desc + " above high limit " + p.hl
                        : now == 1 ? p.desc + " below low limit " + p.ll : p.desc + " back within limits";
                if (!find(message, text) || count >= job.maxCount) {
                    continue;
                }
                count++;
                out.add(new Out("event").add("category", "EVENT_CATEGORY_ALARM").add("type", type)
                        .add("priority", p.ap).add("message", text).add(pointId(p)).add("floatValue", v)
                        .add("intValue", 0).add("st", p.st(now)).add(time("ts", t)).add(duration("tss", 0)).add("aux", 0)
                        .add(new Out("foreground").add("argb", now == 0 ? 0xFF000000L : 0xFFFFFFFFL))
                        .add(new Out("background").add("argb", now == 0 ? 0xFFFFFFFFL : 0xFFFF0000L)));
            }
        }
        return out;
    }

    /** One column per item (the point's reference), then one row per step: the function of the values in it. */
    private Out tabular(Out out, Job job) throws Fault {
        List<Point> columns = new ArrayList<>();
        for (Element item : job.items) {
            Point p = point(Soap.child(item, "pointId"));
            columns.add(p);
            out.add(new Out("point").add("sid", p.sid).add("iess", p.iess).add("idcs", p.idcs()).add("zd", "PLANT"));
        }
        long rows = 0;
        for (long t = job.from; t < job.till && rows < 10000; t += job.step, rows++) {
            Out row = new Out("row").add(time("ts", t));
            for (int i = 0; i < columns.size(); i++) {
                Point p = columns.get(i);
                double v = aggregate(p, job.functions.get(i), t, Math.min(t + job.step, job.till));
                row.add(new Out("values").add(value(p, v)).add("quality", "QUALITY_GOOD"));
            }
            out.add(row);
        }
        return out;
    }

    /** VAL (or no function): the value at the step's start; AVG, MIN, MAX over the step. */
    private static double aggregate(Point p, String function, long from, long till) {
        String f = function == null ? "" : function.toUpperCase();
        if (!f.contains("AVG") && !f.contains("MIN") && !f.contains("MAX")) {
            return p.value(from);
        }
        int n = 20;
        double sum = 0;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            double v = p.value(from + (till - from) * i / n);
            sum += v;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return f.contains("AVG") ? Math.round(sum / n * 1000) / 1000.0 : f.contains("MIN") ? min : max;
    }

    /** Per item pixelCount samples spread evenly over the period; with useAverages each the mean of its slot. */
    private Out trend(Out out, Job job) throws Fault {
        for (Element item : job.items) {
            Point p = point(Soap.child(item, "pointId"));
            Out series = new Out("trend").add(pointId(p));
            double width = (double) (job.till - job.from) / job.pixelCount;
            for (int i = 0; i < job.pixelCount; i++) {
                long t = job.from + Math.round(i * width);
                double v = job.useAverages ? aggregate(p, "AVG", t, job.from + Math.round((i + 1) * width)) : p.value(t);
                series.add(new Out("values").add(value(p, v)).add(time("ts", t)).add("quality", "QUALITY_GOOD"));
            }
            out.add(series);
        }
        return out;
    }

    // ------------------------------------------------------------------ diagrams

    private String openDiagram(Account account, Element in) throws Fault {
        String source = Soap.text(in, "source");
        String file = Soap.text(in, "file");
        for (Diagram d : diagrams) {
            if ((d.source.name.equals(source) || String.valueOf(d.source.id).equals(source))
                    && (d.file.equals(file) || d.name.equals(file))) {
                if (!permitted(account, d.source.sg)) {
                    throw new Fault("soap:Client", "No permission for diagram " + file);
                }
                String previous = Soap.text(in, "previousUrl");
                if (previous != null) {
                    views.remove(lastSegment(previous));
                }
                View view = new View(Long.toString(ids.incrementAndGet(), 36), d);
                views.put(view.id, view);
                return baseUrl + view.id + "/";
            }
        }
        throw new Fault("soap:Client", "No diagram " + file + " in source " + source);
    }

    private void changeDiagram(String operation, Element in) throws Fault {
        View view = view(Soap.text(in, "url"));
        String role = Soap.text(in, "role");
        switch (operation) {
            case "resizeDiagram": {
                Element r = Soap.child(in, "newResolution");
                view.resolution.put(role, new int[]{(int) Soap.decimal(r, "width"), (int) Soap.decimal(r, "height")});
                break;
            }
            case "setDiagramViewport": {
                Element v = Soap.child(in, "viewport");
                Element a = Soap.child(v, "topLeft");
                Element b = Soap.child(v, "bottomRight");
                view.viewport.put(role, new double[]{Soap.decimal(a, "x"), Soap.decimal(a, "y"),
                        Soap.decimal(b, "x"), Soap.decimal(b, "y")});
                break;
            }
            case "navigateDiagram": {
                String step = Soap.text(in, "navigation");
                if ("DIAGRAM_NAVIGATE_PREVIOUS".equals(step) && view.index > 0) {
                    view.index--;
                } else if ("DIAGRAM_NAVIGATE_NEXT".equals(step) && view.index < view.history.size() - 1) {
                    view.index++;
                } else if ("DIAGRAM_NAVIGATE_HOME".equals(step)) {
                    view.index = 0;
                } else {
                    throw new Fault("soap:Client", "Cannot navigate " + step);
                }
                view.viewport.clear();
                break;
            }
            case "handleDiagramClick": {
                Long area = Soap.number(in, "areaId");
                List<String> links = view.current().links;
                if (area == null || area < 0 || area >= links.size()) {
                    throw new Fault("soap:Client", "No active area " + area);
                }
                Diagram next = diagram(links.get(area.intValue()));
                view.history.subList(view.index + 1, view.history.size()).clear();
                view.history.add(next);
                view.index++;
                view.viewport.clear();
                break;
            }
            default:
                if ("DIAGRAM_ROLE_MAIN".equals(role)) {
                    views.remove(view.id);
                } else {
                    view.resolution.remove(role);
                    view.viewport.remove(role);
                }
        }
        view.tag++;
    }

    private Diagram diagram(String file) {
        for (Diagram d : diagrams) {
            if (d.file.equals(file)) {
                return d;
            }
        }
        throw new IllegalStateException(file);
    }

    private View view(String url) throws Fault {
        View view = url == null ? null : views.get(lastSegment(url));
        if (view == null) {
            throw new Fault("soap:Client", "No open diagram at " + url);
        }
        return view;
    }

    /** The open diagram that a graphics URL names, or null. */
    synchronized View viewFor(String id) {
        return views.get(id);
    }

    /** The tag of a view: it counts the view's changes and the changes of its points' values. */
    synchronized int tag(View view) {
        List<String> now = labels(view);
        if (view.shown != null && !view.shown.equals(now)) {
            view.tag++;
        }
        view.shown = now;
        return view.tag;
    }

    /** The size of a view's main image: the size the client last asked for, else 800x600. */
    synchronized int[] size(View view) {
        int[] size = view.resolution.get("DIAGRAM_ROLE_MAIN");
        return size == null || size[0] <= 0 || size[1] <= 0 ? new int[]{800, 600} : size;
    }

    /**
     * The JSON the graphics side reads for a view: history and the main window's metadata. Its
     * active areas, in image pixels: the points the diagram shows (over their values), then per
     * linked diagram one that opens it (DIAGRAM) and one the server follows itself (INTERNAL, area
     * id = the link's index, as handleDiagramClick takes it).
     */
    synchronized String metadata(View view) {
        Diagram d = view.current();
        int[] size = size(view);
        double[] port = view.viewport.getOrDefault("DIAGRAM_ROLE_MAIN", new double[]{0, 0, 1, 1});
        StringBuilder shows = new StringBuilder();
        for (Point p : points) {
            if (!java.util.Collections.disjoint(d.tg, p.tg)) {
                shows.append(shows.length() == 0 ? "" : ",").append('"').append(p.iess).append('"');
            }
        }
        String area = "{\"x\":%d,\"y\":%d,\"width\":%d,\"height\":%d,\"action\":%s}";
        StringBuilder areas = new StringBuilder(String.format(java.util.Locale.ROOT, area, 0, 30, size[0], 20 * labels(view).size() + 20,
                "{\"type\":\"POINTS\",\"points\":[" + shows + "]}"));
        int w = size[0] / Math.max(1, d.links.size());
        for (int i = 0; i < d.links.size(); i++) {
            Diagram link = diagram(d.links.get(i));
            areas.append(',').append(String.format(java.util.Locale.ROOT, area, i * w, size[1] - 120, w, 60,
                    "{\"type\":\"DIAGRAM\",\"file\":\"" + link.file + "\",\"source\":\"" + link.source.name
                            + "\",\"group\":\"" + link.name + "\"}"));
            areas.append(',').append(String.format(java.util.Locale.ROOT, area, i * w, size[1] - 60, w, 60,
                    "{\"type\":\"INTERNAL\",\"id\":\"" + i + "\"}"));
        }
        return String.format(java.util.Locale.ROOT, "{\"history\":{\"nextCount\":%d,\"previousCount\":%d},"
                        + "\"main\":{\"fileName\":\"%s\",\"source\":\"%s\",\"groupName\":\"%s\",\"diagramLoading\":false,"
                        + "\"resolution\":{\"width\":%d,\"height\":%d},"
                        + "\"currentView\":{\"x\":%s,\"y\":%s,\"width\":%s,\"height\":%s},\"activeAreas\":[%s]},"
                        + "\"window\":{},\"subwindow\":{}}",
                view.history.size() - 1 - view.index, view.index, d.file, d.source.name, d.name, size[0], size[1],
                port[0], port[1], port[2] - port[0], port[3] - port[1], areas);
    }

    /** The current values of the points a view's diagram shows, one "desc: value unit" line each. */
    synchronized List<String> labels(View view) {
        List<String> lines = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Point p : points) {
            if (!java.util.Collections.disjoint(view.current().tg, p.tg)) {
                lines.add(p.desc + ": " + p.value(now) + " " + p.un);
            }
        }
        return lines;
    }

    // ------------------------------------------------------------------ helpers

    private static String lastSegment(String url) {
        String u = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return u.substring(u.lastIndexOf('/') + 1);
    }

    private static Pattern regex(Element filter, String name) throws Fault {
        String text = Soap.text(filter, name);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return Pattern.compile(text);
        } catch (PatternSyntaxException e) {
            throw new Fault("soap:Client", "Bad regular expression in " + name + ": " + text);
        }
    }

    private static boolean find(Pattern p, String text) {
        return p == null || p.matcher(text).find();
    }

    /** True when the filter names no ids, or one of ids. */
    private static boolean anyOf(List<String> filter, List<Integer> ids) {
        if (filter.isEmpty()) {
            return true;
        }
        for (Integer id : ids) {
            if (filter.contains(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    /** A period {from {second}, till {second}}, or null when absent. */
    private static long[] period(Element period) throws Fault {
        if (period == null) {
            return null;
        }
        Long from = Soap.number(Soap.child(period, "from"), "second");
        Long till = Soap.number(Soap.child(period, "till"), "second");
        if (from == null || till == null) {
            throw new Fault("soap:Client", "A period needs from and till");
        }
        return new long[]{from, till};
    }

    /** The part of list that startIdx and maxCount select. */
    private static <T> List<T> page(List<T> list, Element in) throws Fault {
        Long start = Soap.number(in, "startIdx");
        Long max = Soap.number(in, "maxCount");
        int from = (int) Math.min(list.size(), start == null ? 0 : Math.max(0, start));
        int to = (int) Math.min(list.size(), max == null ? list.size() : from + Math.max(0, max));
        return list.subList(from, to);
    }
}
