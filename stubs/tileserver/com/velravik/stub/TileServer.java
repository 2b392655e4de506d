/*
 * Stand-in for the map tile servers (stubs/tileserver), which are elsewhere. A small HTTP server on
 * loopback that answers every tile request with a 256 x 256 PNG rendered from the request: the
 * tile's level, x and y written on it, inside a border. x, y and the level come from the query, the
 * level as "z" (templates such as http://127.0.0.1:PORT/tile?x={0}&y={1}&z={2}) or as "level"
 * (GoogleMapProvider's ?x=..&y=..&level=..).
 * Run on its own: java stubs/tileserver/com/velravik/stub/TileServer.java [port]
 */
package com.velravik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class TileServer {
	// 3 x 5 pixel glyphs, rows top to bottom, so the text needs no fonts
	private static final String CHARS = "0123456789xyz=-";
	private static final String[] GLYPHS = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
			"111101111101111", "111101111001111", "000101010101000", "101101010010010", "111001010100111",
			"000111000111000", "000000111000000" };

	private final HttpServer server;
	/** Tiles served so far. */
	public final AtomicInteger served = new AtomicInteger();

	/** Starts serving on the loopback port given, 0 for a free one. */
	public TileServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		byte[] body;
		int status = 200;
		try {
			String level = query.containsKey("z") ? query.get("z") : query.get("level");
			body = render(Integer.parseInt(level), Integer.parseInt(query.get("x")), Integer.parseInt(query.get("y")));
			served.incrementAndGet();
		} catch (NumberFormatException e) {
			status = 400;
			body = "x, y and z (or level) must be integers".getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "image/png" : "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] render(int level, int x, int y) throws IOException {
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor((x + y) % 2 == 0 ? new Color(0xE8F0E0) : new Color(0xD8E4F0));
		g.fillRect(0, 0, 256, 256);
		g.setColor(new Color(0x506070));
		g.drawRect(0, 0, 255, 255);
		g.drawRect(1, 1, 253, 253);
		g.setColor(new Color(0x202020));
		drawText(g, "z=" + level, 16, 16);
		drawText(g, "x=" + x, 16, 48);
		drawText(g, "y=" + y, 16, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void drawText(Graphics2D g, String text, int left, int top) {
		int scale = 4;
		for (int i = 0; i < text.length(); i++) {
			String glyph = GLYPHS[CHARS.indexOf(text.charAt(i))];
			for (int p = 0; p < 15; p++) {
				if (glyph.charAt(p) == '1') {
					g.fillRect(left + (i * 4 + p % 3) * scale, top + p / 3 * scale, scale, scale);
				}
			}
		}
	}

	public static void main(String[] args) throws IOException {
		TileServer server = new TileServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("tile server on http://127.0.0.1:" + server.getPort() + "/tile?x={0}&y={1}&z={2}");
	}
}
