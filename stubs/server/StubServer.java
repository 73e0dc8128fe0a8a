// Stand-in for the statistics server and the download server, which can't be had: one small HTTP
// server on 127.0.0.1:80. Run from the project root: java stubs/server/StubServer.java (as root).
// POST /webcontent/function/GetjarPrice.jsp decrypts the record (the app's CryptTool cipher and
// key), logs it and answers {"source":S,"price":P} from prices.txt by the record's country.
// GET /soft/golocker/<name> serves stubs/server/golocker/<name>, 404 when absent.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class StubServer {
	static final String KEY = "ENCRYPT_KEY_PLACEHOLDER";
	static final Path DIR = Paths.get("stubs", "server");

	/** Decrypted records, in the order they came. */
	public final List<String> records = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer mServer;

	public StubServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/webcontent/function/GetjarPrice.jsp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String record;
				try {
					record = decrypt(body);
				} catch (Exception e) {
					answer(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				records.add(record);
				System.out.println("statistics record: " + record);
				String[] fields = record.split("\\|\\|", -1);
				String[] row = priceRow(fields.length > 1 ? fields[1] : "");
				answer(exchange, 200, ("{\"source\":" + row[1] + ",\"price\":" + row[2] + "}")
						.getBytes(StandardCharsets.UTF_8));
			}
		});
		mServer.createContext("/soft/golocker/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Path file = DIR.resolve("golocker").resolve(path.substring(path.lastIndexOf('/') + 1));
				System.out.println("download " + path);
				if (Files.isRegularFile(file)) {
					answer(exchange, 200, Files.readAllBytes(file));
				} else {
					answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	static String decrypt(String body) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
	}

	/** The row of prices.txt for the country, else the "others" row. */
	static String[] priceRow(String country) throws IOException {
		String[] others = { "others", "1", "0" };
		for (String line : Files.readAllLines(DIR.resolve("prices.txt"))) {
			String[] row = line.trim().split("\\s+");
			if (row.length == 3 && row[0].equals(country)) {
				return row;
			} else if (row.length == 3 && row[0].equals("others")) {
				others = row;
			}
		}
		return others;
	}

	static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new StubServer(port);
		System.out.println("stub server on 127.0.0.1:" + port);
	}
}
