/*
 * Stand-in for the Bones version site (bones.example), which can't be reached here.
 * A tiny HTTP server on a loopback port that serves the files of a folder and answers 404 for a
 * file it doesn't have. Bones reaches it through the JVM's standard proxy setting, with no change
 * to the address in its code:
 *   java stubs/VersionSite.java stubs/site 8642
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8642 -jar Bones-2_1_1.jar
 * A port of 0 picks a free one; the port in use is printed.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class VersionSite
{
  public static void main(String[] args) throws IOException
  {
    final Path root = Paths.get(args[0]).toAbsolutePath().normalize();
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
    server.createContext("/", exchange ->
    {
      // Through a proxy the request names the whole URL; only its path picks the file.
      Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
      boolean found = file.startsWith(root) && Files.isRegularFile(file);
      byte[] body = found ? Files.readAllBytes(file) : "Not found\n".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(found ? 200 : 404, body.length);
      try (OutputStream out = exchange.getResponseBody())
      {
        out.write(body);
      }
    });
    server.start();
    System.out.println("Serving " + root + " on port " + server.getAddress().getPort());
  }
}
