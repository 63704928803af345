// Stand-in for the caller's callback endpoint, for trying server.callBack-url by hand: it is not
// part of the validator. It listens on 127.0.0.1:PORT and prints the body of each POST it gets.
// Run: java stubs/CallbackReceiver.java PORT
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CallbackReceiver {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			System.out.println(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Callback receiver listening on http://127.0.0.1:" + args[0] + "/");
	}
}
