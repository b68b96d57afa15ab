package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.sdk.SdkCore;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    /** The HTTP DNS stand-in at the address of assets/httpdns_config.txt: one known domain. */
    private static LocalServer.Reply answer = (e, body) -> new Object[]{200,
            (e.getRequestURI().getQuery().contains("domain=api.yhp.test")
                    ? "{\"addrs\":[\"198.51.100.7\"],\"ttl\":300}" : "{\"addrs\":[]}").getBytes(StandardCharsets.UTF_8)};

    @Test
    public void aDomainResolvesThroughHttpDnsOnceAndFallsBackWithoutAnAnswer() throws Exception {
        SdkCore.init(RuntimeEnvironment.getApplication());
        try (LocalServer server = new LocalServer(18053).on("/d", answer).on("/probe", 200, new byte[0])) {
            HttpDns.probeUrls = new String[]{server.url("/probe"), server.url("/probe")};
            HttpDns dns = HttpDns.getInstance();

            List<InetAddress> first = dns.lookup("api.yhp.test");
            assertEquals("198.51.100.7", first.get(0).getHostAddress());
            assertTrue(server.hits.get(0).uri.contains("project=yhp"));
            assertEquals(first, dns.lookup("api.yhp.test"));
            assertEquals(1, server.count("/d"));

            assertTrue(dns.lookup("localhost").get(0).isLoopbackAddress());
            assertEquals(1, server.count("/d"));

            try {
                dns.lookup("none.yhp.test");
                fail("resolved a domain nobody knows");
            } catch (UnknownHostException expected) {
                assertEquals(2, server.count("/d"));
            }
            long deadline = System.currentTimeMillis() + 5000;
            while (server.count("/probe") == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20);
            assertEquals(1, server.count("/probe"));
        }
    }

    @Test
    public void aHostNameHoldingHttpResolvesThroughHttpDns() throws Exception {
        SdkCore.init(RuntimeEnvironment.getApplication());
        try (LocalServer server = new LocalServer(18053).on("/d", 200,
                "{\"addrs\":[\"198.51.100.9\"],\"ttl\":300}".getBytes(StandardCharsets.UTF_8))) {
            assertEquals("198.51.100.9", HttpDns.getInstance().lookup("httpapi.yhp.test").get(0).getHostAddress());
        }
    }
}
