// Stand-in for the smart plug and its relay server (not the real device or service): it answers the app on
// loopback only and keeps the plug's state, so every reply is computed from what the app set before.
// Serves: UDP search (18009, 18008), one-key setup datagrams (12000), device frames
// [cmd int32 LE][len int32 LE][payload] (20140), the relay's 0xBB..0xEE frames (10003), the device log (29595)
// and plain HTTP (update check, update files, camera snapshot and stream page, vendor pages). Needs nothing
// but the JDK. Start (port 0 = any free port):
//   java stubs/plug/plug/PlugStandIn.java [--id ID] [--name NAME] [--password PWD] [--search 18009]
//        [--multicast 18008] [--tcp 20140] [--relay 10003] [--log 29595] [--http 18080] [--config 12000]
//        [--for SECONDS]
// One-key setup: once the app's setup datagrams arrive, the plug reports itself as newly set up (newConfig 1 in
// its search replies), as it does once it has joined the network. On loopback the app sends them to
// AppConfig.configHost instead of the multicast addresses that carry the SSID and password, so the stand-in
// cannot read those.
// Standard input takes "motion", "overload", "plugins 5 6 127" and "quit"; a signal also ends it.
package plug;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PlugStandIn {
	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	static final byte[] OK = int4(0);

	/** A connected app: over the LAN port or through the relay. */
	interface Link { void send(byte[] frame) throws IOException; }
	interface Serve { void serve(Socket s) throws IOException; }

	static final class Client {
		final String ip, mac, description;
		int status, speed;
		Client(String ip, String mac, String description) { this.ip = ip; this.mac = mac; this.description = description; status = 2; }
	}

	public final String id;
	public final int searchPort, multicastPort, tcpPort, relayPort, logPort, httpPort, configPort;
	// The plug's state (guarded by this).
	public String name, password, wifiSsid = "home", wifiPwd = "", apSsid = "Solmerix-AP", apPwd = "12345678",
			guestSsid = "Solmerix-Guest", guestPwd = "", appLatest = "1.0";
	public int outlet, brightness = 3, nightLight, temp = 26, humidity = 55, led = 1, apState = 1, adBlock, powerOn,
			powerWarning = 2500, loadWatts = 60, guestOn, pirPush = 1, fps = 2, resolution = 3, videoMode, newConfig,
			snapshots, delayType = 2, softVersion = 201, kernelVersion = 301, softLatest = 201, kernelLatest = 301;
	public long delayEnd, clockOffset;
	public byte[] timers = new byte[8 * 10]; // ten 8-byte timer slots, empty (first byte 2) from the start
	public int[] plugins = {5, 6, 127};
	public final byte[][] tasks = new byte[14][];
	public final String[] mails = {"", "", "", "", ""};
	public final List<Client> clients = new ArrayList<>(List.of(new Client("192.168.10.2", "a0:b1:c2:d3:e4:01", "手机"),
			new Client("192.168.10.3", "a0:b1:c2:d3:e4:02", "电脑")));
	public final List<Long> motions = new ArrayList<>();
	public final int[] brightRecord = new int[24], tempRecord = new int[24], humRecord = new int[24];
	public final int[] energy = new int[67]; // joules: 12 months, 31 days, 24 hours
	public final List<String> learned = new ArrayList<>(), sent = new ArrayList<>(), log = new ArrayList<>();

	private final List<Link> sessions = new CopyOnWriteArrayList<>();
	private final List<byte[]> later = new ArrayList<>();
	private final List<Closeable> closeables = new CopyOnWriteArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(PlugStandIn::daemon);
	private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(PlugStandIn::daemon);
	private final HttpServer http;

	public PlugStandIn(String id, String name, String password, int search, int multicast, int tcp, int relay, int log,
			int httpPort, int config) throws IOException {
		this.id = id;
		this.name = name;
		this.password = password;
		for (int i = 0; i < tasks.length; i++) {
			tasks[i] = new byte[1818];
			tasks[i][0] = (byte) i;
		}
		// Factory night-light tasks (10 smart, 11 on when dark, 12 off when bright) and the e-mail snapshot task 13.
		for (int i = 10; i <= 12; i++) {
			tasks[i][34 + 7] = (byte) (i == 12 ? 1 : 2);
			tasks[i][34 + 8] = 2;
			tasks[i][53] = 3;
			tasks[i][54] = (byte) (i == 12 ? 0 : 1);
		}
		tasks[10][34 + 13] = 1;
		tasks[10][55] = 1;
		System.arraycopy(int4(60), 0, tasks[10], 57, 4);
		tasks[13][53] = 5;
		for (int i = 0; i < timers.length; i += 8)
			timers[i] = 2;
		searchPort = udp(search, false);
		multicastPort = udp(multicast, false);
		configPort = udp(config, true);
		tcpPort = tcp(tcp, this::device);
		relayPort = tcp(relay, this::relay);
		logPort = tcp(log, this::deviceLog);
		http = HttpServer.create(new InetSocketAddress(LOOPBACK, httpPort), 0);
		http.createContext("/", this::http);
		http.setExecutor(pool);
		http.start();
		this.httpPort = http.getAddress().getPort();
		ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
	}

	public void stop() {
		http.stop(0);
		for (Closeable c : closeables) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
		ticker.shutdownNow();
		pool.shutdownNow();
	}

	@Override
	public String toString() {
		return "plug " + id + " on " + LOOPBACK.getHostAddress() + ": search " + searchPort + ", multicast " + multicastPort
				+ ", tcp " + tcpPort + ", relay " + relayPort + ", log " + logPort + ", http " + httpPort + ", config " + configPort;
	}

	// ---- pushes asked for by the command line or a test ----

	/** Someone passed the motion sensor: kept in the history and pushed as 33. */
	public synchronized void motion() {
		motions.add(now());
		push(33, le(8).putLong(now() + 28800).array());
		flush();
	}

	/** The load went over the power limit: the plug switches off and pushes 95, then 48. */
	public synchronized void overload() {
		push(95, int4(loadWatts));
		setOutlet(0);
		flush();
	}

	/** A plug-in was inserted or removed: pushed as 42 with the new list. */
	public synchronized void setPlugins(int... codes) {
		plugins = codes;
		push(42, bytes(codes));
		flush();
	}

	// ---- device frames ----

	private synchronized void command(int cmd, byte[] p, Link link) throws IOException {
		log.add(java.time.LocalTime.now().withNano(0) + " cmd " + cmd + " len " + p.length);
		if (log.size() > 200)
			log.remove(0);
		byte[] reply;
		try {
			reply = answer(cmd, p);
		} catch (RuntimeException e) {
			log.add("bad request " + cmd + ": " + e);
			reply = null;
		}
		if (reply != null)
			link.send(frame(cmd + 1, reply));
		flush();
	}

	/** The payload of the reply (cmd + 1) to a request, null for none; pushes that follow go to later. */
	private byte[] answer(int cmd, byte[] p) {
		return switch (cmd) {
			case 1 -> le(255).put(str(id, 40)).put((byte) 1).put(str(name, 64)).putInt(softVersion).putInt(kernelVersion)
					.put(str(LOOPBACK.getHostAddress(), 16)).put(str(LOOPBACK.getHostAddress(), 16))
					.put(str(LOOPBACK.getHostAddress(), 16)).put(str(wifiSsid, 64)).put(str(wifiPwd, 18))
					.putInt(1).putInt(80).putInt(30).array();
			case 3 -> int4(rename(text(p, 0, 64), text(p, 64, 16), text(p, 80, 16)));
			case 7 -> {
				wifiSsid = text(p, 1, 64);
				wifiPwd = text(p, 65, 32);
				yield OK;
			}
			case 9 -> int4(outlet);
			case 11 -> {
				setOutlet(u(p, 0, 1));
				yield OK;
			}
			case 13 -> int4(brightness);
			case 15 -> le(8).putInt(outlet == 1 ? loadWatts * 10 : 0).putInt(outlet).array();
			case 17, 60 -> learn(cmd == 17 ? "ir" : "rf");
			case 19, 62 -> {
				sent.add(new String(Arrays.copyOfRange(p, 2, 2 + u(p, 0, 2)), ISO_8859_1));
				yield OK;
			}
			case 21 -> timers;
			case 23 -> {
				timers = p;
				yield OK;
			}
			case 25 -> le(5).put((byte) delayType).putInt(delayType == 2 ? 0 : (int) Math.max(0, delayEnd - now())).array();
			case 27 -> {
				delayType = u(p, 0, 1);
				delayEnd = now() + u(p, 1, 4);
				yield OK;
			}
			case 29 -> {
				boolean ok = text(p, 40, 16).equals(password);
				if (ok)
					push(77, new byte[0]); // asks the app for the time (78)
				yield int4(ok ? 0 : 1);
			}
			case 36 -> int4(nightLight);
			case 38 -> {
				nightLight = u(p, 0, 1);
				push(49, int4(nightLight));
				yield OK;
			}
			case 40 -> bytes(plugins);
			case 43 -> new byte[] {(byte) temp, (byte) humidity};
			case 46 -> upgrade(u(p, 0, 1));
			case 50 -> motionDay();
			case 52 -> bytes(brightRecord);
			case 54 -> tasks[u(p, 0, 1)];
			case 56 -> {
				int index = u(p, 0, 1);
				if (p.length != 1818 || index >= tasks.length)
					yield int4(1);
				tasks[index] = p;
				yield OK;
			}
			case 58 -> {
				pirPush = u(p, 0, 1);
				yield OK;
			}
			case 64 -> le(97).put((byte) apState).put(str(apSsid, 64)).put(str(apPwd, 32)).array();
			case 66 -> {
				apSsid = text(p, 1, 64);
				apPwd = text(p, 65, 32);
				yield OK;
			}
			case 69 -> le(103).put(str("admin", 64)).put(str(password, 32)).put((byte) fps).put((byte) resolution)
					.put((byte) videoMode).putInt(httpPort).array();
			case 71 -> {
				fps = u(p, 0, 1);
				resolution = u(p, 1, 1);
				yield OK;
			}
			case 73 -> concat(bytes(tempRecord), bytes(humRecord));
			case 75 -> {
				ByteBuffer b = le(4 * energy.length);
				for (int e : energy)
					b.putInt(e);
				yield b.array();
			}
			case 78 -> { // the app's time, UTC+8 epoch seconds
				clockOffset = le(8).put(p, 0, 8).getLong(0) - 28800 - System.currentTimeMillis() / 1000;
				yield null;
			}
			case 79 -> {
				if (u(p, 0, 1) == 0) {
					guestSsid = text(p, 2, 64);
					guestPwd = text(p, 66, 64);
				} else {
					guestOn = u(p, 1, 1) == 0 ? 1 : 0; // the app sends the state before the change
				}
				yield OK;
			}
			case 81, 89, 91, 114 -> OK; // restart, cancel RF / IR learning, reset UPnP
			case 116 -> { // load video: the stream is up (push 118)
				push(118, new byte[0]);
				yield OK;
			}
			case 83 -> {
				ByteBuffer b = le(1 + 69 * clients.size()).put((byte) clients.size());
				for (Client c : clients)
					b.put(str(c.ip, 16)).put(str(c.mac, 18)).put(str(c.description, 32)).put((byte) c.status).putShort((short) c.speed);
				yield b.array();
			}
			case 85 -> {
				String mac = text(p, 0, 18);
				for (Client c : clients) {
					if (c.mac.equals(mac)) {
						c.status = u(p, 18, 1);
						c.speed = u(p, 19, 2);
						yield OK;
					}
				}
				yield int4(1);
			}
			case 87 -> new byte[0];
			case 93 -> concat(str(guestSsid, 64), str(guestPwd, 64));
			case 96 -> int4(adBlock);
			case 98 -> {
				adBlock = u(p, 0, 1);
				yield OK;
			}
			case 100 -> {
				powerWarning = u(p, 0, 4);
				yield OK;
			}
			case 102 -> int4(powerWarning);
			case 104 -> {
				powerOn = u(p, 0, 1);
				yield OK;
			}
			case 106 -> int4(powerOn);
			case 108 -> {
				for (int i = 0; i < mails.length; i++)
					mails[i] = text(p, i * 256, 256);
				yield OK;
			}
			case 110 -> {
				ByteBuffer b = le(256 * mails.length);
				for (String m : mails)
					b.put(str(m, 256));
				yield b.array();
			}
			case 112 -> { // calibration: the load really draws this many watts
				loadWatts = u(p, 0, 2);
				yield OK;
			}
			case 126 -> int4(led);
			case 128 -> {
				led = u(p, 0, 4);
				yield OK;
			}
			case 130 -> int4(apState);
			case 132 -> {
				apState = u(p, 0, 4);
				yield OK;
			}
			case 134, 144 -> {
				snapshots++;
				yield OK;
			}
			case 136 -> motionPage(u(p, 0, 4));
			default -> null;
		};
	}

	private int rename(String newName, String oldPassword, String newPassword) {
		if (!newPassword.isEmpty()) {
			if (!oldPassword.equals(password))
				return 1;
			password = newPassword;
		}
		name = newName;
		return 0;
	}

	private void setOutlet(int state) {
		outlet = state;
		push(48, int4(state));
	}

	/** A learned code is kept: [0 = ok][length uint16][code]. */
	private byte[] learn(String kind) {
		byte[] code = (kind + "-" + id + "-" + (learned.size() + 1)).getBytes(ISO_8859_1);
		learned.add(new String(code, ISO_8859_1));
		return le(3 + code.length).put((byte) 0).putShort((short) code.length).put(code).array();
	}

	/** 47 [kind][value]: 1 status (7 = already latest), 2 file size, 3 progress, 4 seconds to wait. */
	private byte[] upgrade(int kind) {
		int latest = kind == 0 ? softLatest : kernelLatest;
		if ((kind == 0 ? softVersion : kernelVersion) >= latest)
			return le(5).put((byte) 1).putInt(7).array();
		push(47, le(5).put((byte) 3).putInt(4096).array());
		push(47, le(5).put((byte) 4).putInt(3).array());
		if (kind == 0)
			softVersion = latest;
		else
			kernelVersion = latest;
		return le(5).put((byte) 2).putInt(4096).array();
	}

	/** Today's motions per hour (uint16 each), then the last one in UTC+8 epoch seconds. */
	private byte[] motionDay() {
		int[] count = new int[24];
		long today = (now() + 28800) / 86400, last = 0;
		for (long t : motions) {
			if ((t + 28800) / 86400 == today)
				count[(int) ((t + 28800) % 86400 / 3600)]++;
			last = t + 28800;
		}
		ByteBuffer b = le(56);
		for (int c : count)
			b.putShort((short) c);
		return b.putLong(last).array();
	}

	/** 20 motions ending at number pos (1 = oldest; -1 = the newest page): [total][newest][pos][20 x int64]. */
	private byte[] motionPage(int pos) {
		int n = motions.size(), top = pos == -1 ? n : pos;
		ByteBuffer b = le(172).putInt(n).putInt(n).putInt(pos);
		for (int i = 0; i < 20; i++) {
			int number = top - 19 + i;
			b.putLong(number >= 1 && number <= n ? motions.get(number - 1) + 28800 : 0);
		}
		return b.array();
	}

	/** Every second: records, the delay task, metering and the power limit. */
	private synchronized void tick() {
		ZonedDateTime t = Instant.ofEpochSecond(now()).atZone(ZoneOffset.ofHours(8));
		int hour = t.getHour();
		brightRecord[hour] = brightness;
		tempRecord[hour] = temp;
		humRecord[hour] = humidity;
		if (delayType != 2 && now() >= delayEnd) {
			setOutlet(delayType);
			delayType = 2;
		}
		if (outlet == 1) {
			energy[t.getMonthValue() - 1] += loadWatts;
			energy[11 + t.getDayOfMonth()] += loadWatts;
			energy[43 + hour] += loadWatts;
			if (powerWarning > 0 && loadWatts > powerWarning) {
				push(95, int4(loadWatts));
				setOutlet(0);
			}
		}
		try {
			flush();
		} catch (RuntimeException e) {
			log.add("tick: " + e);
		}
	}

	private long now() {
		return System.currentTimeMillis() / 1000 + clockOffset;
	}

	private void push(int cmd, byte[] payload) {
		later.add(frame(cmd, payload));
	}

	private void flush() {
		for (byte[] f : later) {
			for (Link s : sessions) {
				try {
					s.send(f);
				} catch (IOException e) {
					sessions.remove(s);
				}
			}
		}
		later.clear();
	}

	// ---- listeners ----

	/** A search port, or the setup port (setup: any datagram there marks the plug as newly set up). */
	private int udp(int port, boolean setup) throws IOException {
		DatagramSocket s = new DatagramSocket(new InetSocketAddress(LOOPBACK, port));
		closeables.add(s);
		pool.execute(() -> {
			byte[] buf = new byte[512];
			while (!s.isClosed()) {
				try {
					DatagramPacket in = new DatagramPacket(buf, buf.length);
					s.receive(in);
					if (setup) {
						synchronized (this) {
							newConfig = 1;
						}
					} else if (new String(buf, 0, in.getLength(), ISO_8859_1).startsWith("SEARCH")) {
						byte[] record;
						synchronized (this) {
							record = le(106).put(str(id, 40)).put((byte) 1).put(str(name, 64)).put((byte) newConfig).array();
						}
						s.send(new DatagramPacket(record, record.length, in.getSocketAddress()));
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return s.getLocalPort();
	}

	private int tcp(int port, Serve serve) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(LOOPBACK, port));
		closeables.add(server);
		pool.execute(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					closeables.add(s);
					pool.execute(() -> {
						try (s) {
							serve.serve(s);
						} catch (IOException e) {
							// the app went away
						}
					});
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return server.getLocalPort();
	}

	private void device(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		Link link = f -> write(out, f);
		sessions.add(link);
		try {
			while (true) {
				ByteBuffer h = le(8);
				in.readFully(h.array());
				byte[] p = new byte[h.getInt(4)];
				in.readFully(p);
				command(h.getInt(0), p, link);
			}
		} finally {
			sessions.remove(link);
		}
	}

	/** Relay frames [0xBB][cmd][len uint16][payload][0xEE]: login 0 -> 1, connect 2 -> 3, relay 5 -> 7 (9 = offline). */
	private void relay(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		Link link = f -> write(out, server(7, concat(str(id, 40), le(2).putShort((short) f.length).array(), f)));
		try {
			while (true) {
				if (in.readUnsignedByte() != 0xBB)
					continue;
				int cmd = in.readUnsignedByte(), len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				byte[] p = new byte[len];
				in.readFully(p);
				in.readUnsignedByte();
				String dev = text(p, 0, 40);
				if (cmd == 0) {
					write(out, server(1, new byte[] {1}));
				} else if (cmd == 2) {
					write(out, server(3, concat(new byte[] {(byte) (dev.equals(id) ? 1 : 0)}, str(dev, 40))));
					if (dev.equals(id) && !sessions.contains(link))
						sessions.add(link);
				} else if (cmd == 5 && !dev.equals(id)) {
					write(out, server(9, str(dev, 40)));
				} else if (cmd == 5) {
					command(u(p, 42, 4), Arrays.copyOfRange(p, 50, 50 + u(p, 46, 4)), link); // [id 40][size uint16][frame]
				}
			}
		} finally {
			sessions.remove(link);
		}
	}

	/** The app sends "app", then "kernel", and reads the text of each log. */
	private void deviceLog(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		byte[] buf = new byte[64];
		for (int n; (n = in.read(buf)) > 0; ) {
			String text;
			synchronized (this) {
				text = new String(buf, 0, n, ISO_8859_1).startsWith("kernel")
						? "kernel " + kernelVersion + ", software " + softVersion + ", " + id + "\n"
						: String.join("\n", log) + "\n";
			}
			write(s.getOutputStream(), text.getBytes(UTF_8));
		}
	}

	private void http(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), query = String.valueOf(x.getRequestURI().getQuery());
		byte[] body;
		String type = "text/html; charset=utf-8";
		synchronized (this) {
			if (path.endsWith("update.ashx")) { // aid 3 app, 4 device software, 5 device firmware
				String aid = query.replaceAll(".*aid=(\\d+).*", "$1");
				String version = aid.equals("3") ? appLatest : String.valueOf(aid.equals("4") ? softLatest : kernelLatest);
				body = ("{\"url\":\"http://" + LOOPBACK.getHostAddress() + ":" + httpPort + "/files/" + aid + "-" + version
						+ ".bin\",\"maxver\":\"" + version + "\",\"Descrip\":\"新版本 " + version + "\"}").getBytes(UTF_8);
				type = "application/json";
			} else if (path.startsWith("/files/")) {
				body = new byte[4096];
				for (int i = 0; i < body.length; i++)
					body[i] = (byte) path.charAt(i % path.length());
				type = "application/octet-stream";
			} else if (query.contains("action=snapshot") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
				BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 64 * 48; i++)
					image.setRGB(i % 64, i / 64, (40 + 30 * brightness) * 0x010101);
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				ImageIO.write(image, "jpg", o);
				body = o.toByteArray();
				type = "image/jpeg";
			} else {
				body = ("<html><body><h3>" + name + "</h3><img src=\"/?action=snapshot\"></body></html>").getBytes(UTF_8);
			}
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	// ---- bytes ----

	private static void write(OutputStream out, byte[] frame) throws IOException {
		synchronized (out) {
			out.write(frame); // one write per frame
			out.flush();
		}
	}

	static byte[] frame(int cmd, byte[] payload) {
		return le(8 + payload.length).putInt(cmd).putInt(payload.length).put(payload).array();
	}

	static byte[] server(int cmd, byte[] payload) {
		return le(5 + payload.length).put((byte) 0xBB).put((byte) cmd).putShort((short) payload.length).put(payload)
				.put((byte) 0xEE).array();
	}

	static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	static byte[] int4(int v) {
		return le(4).putInt(v).array();
	}

	static byte[] bytes(int[] values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] part : parts)
			o.writeBytes(part);
		return o.toByteArray();
	}

	/** Little-endian unsigned value of n bytes at off; bytes past the end count as 0 (as the app reads). */
	static int u(byte[] p, int off, int n) {
		int v = 0;
		for (int i = 0; i < n && off + i < p.length; i++)
			v |= (p[off + i] & 0xFF) << 8 * i;
		return v;
	}

	/** UTF-8, zero-padded or cut to n bytes. */
	static byte[] str(String s, int n) {
		return Arrays.copyOf(s.getBytes(UTF_8), n);
	}

	/** The UTF-8 text of a zero-padded field. */
	static String text(byte[] p, int off, int n) {
		int end = off;
		while (end < Math.min(p.length, off + n) && p[end] != 0)
			end++;
		return off >= end ? "" : new String(p, off, end - off, UTF_8);
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "plug-stand-in");
		t.setDaemon(true);
		return t;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> o = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		PlugStandIn plug = new PlugStandIn(o.getOrDefault("id", "SOLMERIX-PLUG-01"), o.getOrDefault("name", "智能插座"),
				o.getOrDefault("password", "12345678"), port(o, "search", 18009), port(o, "multicast", 18008),
				port(o, "tcp", 20140), port(o, "relay", 10003), port(o, "log", 29595), port(o, "http", 18080),
				port(o, "config", 12000));
		System.out.println(plug);
		if (o.containsKey("for"))
			plug.ticker.schedule(() -> System.exit(0), Long.parseLong(o.get("for")), TimeUnit.SECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "motion" -> plug.motion();
				case "overload" -> plug.overload();
				case "plugins" -> plug.setPlugins(Arrays.stream(w).skip(1).mapToInt(Integer::parseInt).toArray());
				case "quit" -> {
					plug.stop();
					return;
				}
				default -> System.out.println("motion | overload | plugins CODE... | quit");
			}
		}
		Thread.currentThread().join(); // standard input closed: run until a signal
	}

	private static int port(Map<String, String> o, String key, int code) {
		return Integer.parseInt(o.getOrDefault(key, String.valueOf(code)));
	}
}
