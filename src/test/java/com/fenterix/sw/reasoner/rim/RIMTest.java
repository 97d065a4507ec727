/*
 * Tests the RIM server by starting one on a free local port for the whole class, then driving it
 * with RIMClient (addModel, setRemoteModel or pushModel, queryModelByAddress,
 * waitAndGetAllSolutions). Where RIMClient does not show the reply, a plain socket is used; in
 * that line protocol, each message and each answer ends with a line "end". Tests of remote queries
 * start a second RIM in the same JVM and stop it with the RIMStop message. The shared RIM is
 * stopped the same way after all tests, and its thread must end within five seconds. Because the
 * RIM keeps models and query results across tests, most tests use their own model and query names.
 */
package com.fenterix.sw.reasoner.rim;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A RIM on a free local port, asked through RIMClient as a user would, and through a plain socket
 * where RIMClient does not show the answer.
 */
public class RIMTest {

    /**
     * The grandparent query asked of the family model, whose only expected answer is ANSWER.
     */
    private static final String QUERY = "@prefix : <http://ex/#>.\n?x :grandparent ?z.\n";
    private static final Triple ANSWER = new BasicTriple(new URIRef("http://ex/#ann"),
        new URIRef("http://ex/#grandparent"), new URIRef("http://ex/#cid"));

    /**
     * The RIMStop message, with empty literals as subject and object.
     */
    private static final String STOP = "\"\" <http://sw/log#RIMStop> \"\".";

    private static Thread _rimThread;
    /**
     * This is the shared RIM's "host:port", taken from its thread name, which startRIM sets to the
     * address.
     */
    private static String _address;

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The family model as a URL. pushedModelIsStoredAndAnswers also opens it as a file, so it must
     * resolve to a file on disk.
     */
    private final URL _family = getClass().getResource("/rim/family.n3");

    /** Sends one message and gives the first pAnswers answers, each ended by a line "end". */
    private static List<String> send(String pAddress, String pMessage, int pAnswers) throws Exception {
        // The address is split at ":", so it must be a host and port with no other colon.
        String[] hostPort = pAddress.split(":");
        try (Socket socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
            // Autoflush sends each println at once, so the RIM sees the message and its "end" line
            // without waiting for more.
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.println(pMessage);
            out.println("end");
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            List<String> answers = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            // Reading stops once pAnswers answers are collected or the stream ends. If the RIM
            // closes early, fewer answers come back, and any text after the last "end" is dropped.
            for (String line; answers.size() < pAnswers && (line = in.readLine()) != null; ) {
                if (line.equals("end")) {
                    answers.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(line).append('\n');
                }
            }
            return answers;
        }
    }

    /** Starts a RIM on a free port in a thread named by its address, and waits until it listens. */
    private static Thread startRIM() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port, which is read and then released so the RIM
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        RIM rim = new RIM(port);
        Thread thread = new Thread(rim, "127.0.0.1:" + port);
        thread.start();
        // The RIM sets _serverSocket on its own thread. Polling until it is non-null keeps clients
        // from connecting before the RIM listens.
        while (rim._serverSocket == null) {
            Thread.sleep(10);
        }
        return thread;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        _rimThread = startRIM();
        _address = _rimThread.getName();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Waiting for one answer ensures the stop message was read before the join.
        send(_address, STOP, 1);
        _rimThread.join(5000);
        assertFalse("RIMStop ends the RIM", _rimThread.isAlive());
    }

    private static void assertOneAnswer(Set<TripleSet> pSolutions) {
        assertEquals(1, pSolutions.size());
        // The one solution must hold exactly one triple, equal to ANSWER.
        assertEquals(1, pSolutions.iterator().next().size());
        assertEquals(ANSWER, pSolutions.iterator().next().get(0));
    }

    @Test(timeout = 20000)
    public void setModelFromAFileAndQueryIt() throws Exception {
        RIMClient client = new RIMClient();
        // The model name must be registered with its address before setRemoteModel loads the file
        // into it.
        client.addModel("family", _address);
        client.setRemoteModel("family", _family, _address);
        client.queryModelByAddress("family", "q1", _address, QUERY);
        assertOneAnswer(client.waitAndGetAllSolutions("family", "q1", 1000));

        // a query named by the address of a RIM
        client.queryModelByURIRef("family", "q2", "http://" + _address + "/rim#family", QUERY);
        assertOneAnswer(client.waitAndGetAllSolutions("family", "q2", 1000));

        // a query name asked again is answered from the results kept for it
        RIMClient again = new RIMClient();
        again.addModel("family", _address);
        again.queryModelByAddress("family", "q1", _address, QUERY);
        assertOneAnswer(again.waitAndGetAllSolutions("family", "q1", 1000));
    }

    @Test(timeout = 20000)
    public void pushedModelIsStoredAndAnswers() throws Exception {
        File copy = new File(_folder.getRoot(), "pushed.n3");
        RIMClient client = new RIMClient();
        client.addModel("pushed", _address);
        client.pushModel("pushed", _family, _address, copy.getPath());
        // Equal text shows the RIM wrote the pushed model to the given path unchanged.
        assertEquals(new String(Files.readAllBytes(new File(_family.toURI()).toPath())),
            new String(Files.readAllBytes(copy.toPath())));
        client.queryModelByAddress("pushed", "q1", _address, QUERY);
        assertOneAnswer(client.waitAndGetAllSolutions("pushed", "q1", 1000));
    }

    @Test(timeout = 20000)
    public void fullModelIsSavedToAFile() throws Exception {
        RIMClient client = new RIMClient();
        client.addModel("saved", _address);
        client.setRemoteModel("saved", _family, _address);
        // The RIM writes the model to full.n3 in the folder. The query right after it must be
        // answered rather than written into the file.
        client.saveFullModel("saved", "full", _address, _folder.getRoot().getPath());
        // a query of the model meanwhile is answered, not saved
        client.queryModelByAddress("saved", "q1", _address, QUERY);
        assertOneAnswer(client.waitAndGetAllSolutions("saved", "q1", 1000));

        File full = new File(_folder.getRoot(), "full.n3");
        String text = "";
        // The file is written while the test goes on, and its text is complete only once it ends
        // with "}". The test timeout bounds this polling.
        while (!text.endsWith("}")) {
            Thread.sleep(50);
            text = full.exists() ? new String(Files.readAllBytes(full.toPath())) : "";
        }
        assertTrue(text, text.contains("<http://ex/#ann> <http://ex/#parent> <http://ex/#bob>"));
        // The saved model holds both the :parent fact and the :grandparent answer.
        assertTrue(text, text.contains("<http://ex/#ann> <http://ex/#grandparent> <http://ex/#cid>"));
    }

    @Test(timeout = 20000)
    public void literalWithQuotesIsAnswered() throws Exception {
        File rome = _folder.newFile("rome.n3");
        // The N3 literal holds escaped quotes, an escaped newline and an escaped backslash.
        Files.write(rome.toPath(), "@prefix : <http://ex/#>.\n:rome :name \"the \\\"eternal\\\" city\\nof C:\\\\rome\".\n".getBytes());
        RIMClient client = new RIMClient();
        client.addModel("rome", _address);
        client.setRemoteModel("rome", rome.toURI().toURL(), _address);
        client.queryModelByAddress("rome", "quoted", _address, "@prefix : <http://ex/#>.\n?x :name ?n.\n");
        Set<TripleSet> solutions = client.waitAndGetAllSolutions("rome", "quoted", 1000);
        // The value read back must have a real quote, a newline and one backslash, so the escapes
        // survive the round trip through the RIM's answer.
        assertEquals("the \"eternal\" city\nof C:\\rome", solutions.iterator().next().get(0).getObject().asLiteral().getValue());
    }

    @Test(timeout = 20000)
    public void remoteQueryWithNoAnswersEndsWithNone() throws Exception {
        // a second RIM in this JVM, as RIMClient.testRemoteQuery sets them up
        String other = startRIM().getName();
        File asker = _folder.newFile("asker.n3");
        // The asker's rule asks the second RIM's "remote" model for :nothing triples, which it
        // lacks, so the rule never fires.
        Files.write(asker.toPath(), ("@prefix : <http://ex/#>.\n{ \"" + other
            + "\" <http://sw/log#remoteQuery> (\"remote\" { ?x :nothing ?y }) } => { ?x :got ?y }.\n").getBytes());
        RIMClient client = new RIMClient();
        client.addModel("remote", other);
        client.setRemoteModel("remote", _family, other);
        client.addModel("asker", _address);
        client.setRemoteModel("asker", asker.toURI().toURL(), _address);
        client.queryModelByAddress("asker", "none", _address, "@prefix : <http://ex/#>.\n?x :got ?y.\n");
        // A query with no solutions gives null rather than an empty set.
        assertNull(client.waitAndGetAllSolutions("asker", "none", 1000));
        // The second RIM is stopped so its thread does not outlive this test.
        send(other, STOP, 1);
    }

    @Test(timeout = 20000)
    public void definitiveServiceOfARIMInThisJVMIsAnswered() throws Exception {
        String other = startRIM().getName();
        File stock = _folder.newFile("stock.n3");
        Files.write(stock.toPath(), ("@prefix s: <http://example.org/stock#>.\n"
            + "s:apple s:supplier s:acme. s:pear s:supplier s:bolt. s:fig s:supplier s:acme.\n").getBytes());
        File orders = _folder.newFile("orders.n3");
        // The stock model on the second RIM is declared the definitive service for s:supplier, so
        // the rule's supplier goal is asked there. For example, :order3's item :fig has supplier
        // :acme, giving :order3 s:from :acme as the only solution.
        Files.write(orders.toPath(), ("@prefix s: <http://example.org/stock#>.\n"
            + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
            + "<http://" + other + "/rim#stock> log:definitiveService s:supplier.\ns:order3 s:item s:fig.\n"
            + "{ ?i s:supplier ?sup. ?o s:item ?i } => { ?o s:from ?sup }.\n").getBytes());
        RIMClient client = new RIMClient();
        client.addModel("stock", other);
        client.setRemoteModel("stock", stock.toURI().toURL(), other);
        client.addModel("ordersds", _address);
        client.setRemoteModel("ordersds", orders.toURI().toURL(), _address);
        client.queryModelByAddress("ordersds", "ordersds-from", _address,
            "@prefix s: <http://example.org/stock#>.\n?o s:from ?sup.\n");
        Set<TripleSet> solutions = client.waitAndGetAllSolutions("ordersds", "ordersds-from", 1000);
        assertEquals(1, solutions.size());
        assertEquals(new BasicTriple(new URIRef("http://example.org/stock#order3"),
            new URIRef("http://example.org/stock#from"), new URIRef("http://example.org/stock#acme")),
            solutions.iterator().next().get(0));
        send(other, STOP, 1);
    }

    @Test(timeout = 20000)
    public void rimStopEndsTheServersThreads() throws Exception {
        Thread rim = startRIM();
        send(rim.getName(), STOP, 1);
        rim.join();
        // the scheduler's loop goes on for other RIMs, but on a daemon thread, so RIM.main ends
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // Every live thread's stack is scanned, and any thread still inside SuperScheduler.run
            // must be a daemon.
            assertTrue(e.getKey().toString(), e.getKey().isDaemon() || !Arrays.toString(e.getValue()).contains("SuperScheduler.run"));
        }
    }

    @Test(timeout = 20000)
    public void queryOfAModelNeverSetIsAnsweredWithRIMError() throws Exception {
        // RIMClient does not show this reply, so a raw socket asks for a model never set. The
        // second answer is the error.
        List<String> answers = send(_address, "\"nomodel\" <http://sw/log#RIMQuery> (\"q1\" \"?s ?p ?o.\").", 2);
        Model m = new MemMultiIndexModelBuilder().newModelFromString(Syntax.N3, answers.get(1));
        Triple error = m.getTriples().iterator().next();
        // The error's first triple has the RIMError command as predicate, and its literal carries
        // the scheduler's error text.
        assertEquals(RIMCommand.RIM_ERROR.getCommand(), error.getPredicate());
        assertTrue(error.getObject().asLiteral().getValue().contains("SuperScheduler ### Error"));
    }

    @Test(timeout = 20000)
    public void remoteQueryOfAMissingFileLeavesTheLoopRunning() throws Exception {
        File asker = _folder.newFile("lost.n3");
        // The remoteQuery subject is the URI of a file that does not exist, so the remote query
        // fails and the rule never fires.
        Files.write(asker.toPath(), ("@prefix : <http://ex/#>.\n{ <" + new File(_folder.getRoot(), "missing.n3").toURI()
            + "> <http://sw/log#remoteQuery> (\"missing\" { ?x :nothing ?y }) } => { ?x :got ?y }.\n").getBytes());
        RIMClient client = new RIMClient();
        client.addModel("lost", _address);
        client.setRemoteModel("lost", asker.toURI().toURL(), _address);
        client.queryModelByAddress("lost", "lost-got", _address, "@prefix : <http://ex/#>.\n?x :got ?y.\n");
        assertNull(client.waitAndGetAllSolutions("lost", "lost-got", 1000));
        // the loop goes on: a query of another model is answered
        client.addModel("afterlost", _address);
        client.setRemoteModel("afterlost", _family, _address);
        // A model set after the failure still answers, showing the RIM's loop survived it.
        client.queryModelByAddress("afterlost", "afterlost-q1", _address, QUERY);
        assertOneAnswer(client.waitAndGetAllSolutions("afterlost", "afterlost-q1", 1000));
    }

    @Test(timeout = 20000)
    public void aRIMClosingBeforeTheEndOfItsAnswerLeavesTheClientRunning() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread closer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    for (String line = in.readLine(); line != null && !line.equals("end"); line = in.readLine()) { }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            closer.start();
            RIMClient client = new RIMClient();
            String address = "127.0.0.1:" + server.getLocalPort();
            client.addModel("closed", address);
            client.setRemoteModel("closed", _family, address);
            // setRemoteModel has already returned rather than waiting for an answer that never
            // comes. The join waits until the socket is closed.
            closer.join();
        }
        // the client goes on: a query of a running RIM is answered
        RIMClient client = new RIMClient();
        client.addModel("afterclosed", _address);
        client.setRemoteModel("afterclosed", _family, _address);
        client.queryModelByAddress("afterclosed", "afterclosed-q1", _address, QUERY);
        assertOneAnswer(client.waitAndGetAllSolutions("afterclosed", "afterclosed-q1", 1000));
    }

    @Test(timeout = 20000)
    public void remoteQueryWithABadWebAnswerFailsAndTheAskerEnds() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers status 200 with an HTML page, which is not a RIM answer.
        web.createContext("/", exchange -> {
            byte[] page = "<html><body>no query name</body></html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        web.start();
        File asker = _folder.newFile("web.n3");
        // The asker holds the fact :a :got :b and a rule whose remote query goes to the HTML
        // server.
        Files.write(asker.toPath(), ("@prefix : <http://ex/#>.\n:a :got :b.\n{ <http://127.0.0.1:" + web.getAddress().getPort()
            + "/bad#m> <http://sw/log#remoteQuery> (\"bad\" { ?x :nothing ?y }) } => { ?x :got ?y }.\n").getBytes());
        RIMClient client = new RIMClient();
        client.addModel("web", _address);
        client.setRemoteModel("web", asker.toURI().toURL(), _address);
        client.queryModelByAddress("web", "web-got", _address, "@prefix : <http://ex/#>.\n?x :got ?y.\n");
        // The longer wait leaves time for the failed web request.
        Set<TripleSet> solutions = client.waitAndGetAllSolutions("web", "web-got", 5000);
        web.stop(0);
        // The failed remote query adds nothing, but the stored :a :got :b still answers, so there
        // is exactly one solution.
        assertEquals(1, solutions.size());
    }
}
