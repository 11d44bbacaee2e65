import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;

import api.platform.io.ProtocolException2;

import com.belbero.monsterepic.R;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import messaging.BinaryMessage;
import messaging.MessageConnection;
import messaging.TextMessage;

import org.briviro.plugin.gcf.AndroidMessageConnection;
import org.briviro.plugin.gcf.FileConnection;
import org.briviro.plugin.gcf.HttpConnection;
import org.briviro.plugin.gcf.ResourceConnection;
import org.briviro.plugin.gcf.SocketConnection;
import org.briviro.plugin.gcf.UrlConnection;
import org.briviro.plugin.gcf.util.SmsReceiverService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectionTest {
	/**
	 * The started host, used for strings, broadcasts and shadows.
	 */
	private Activity activity;

	@Before
	public void host() {
		activity = Robo.start();
		// Runs before every test, since the connections reach SmsManager.
		phoneWithSms();
	}

	@After
	public void tearDown() {
		Robo.stop();
		// The flag is static, and some tests turn the confirm dialog off, so it is turned back on
		// for the tests that follow.
		AndroidMessageConnection.confirmRequired = true;
	}

	/** Robolectric's phone has no SMS service: this one answers every question with no. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void phoneWithSms() {
		try {
			// Loaded by name because the interface is internal to Android.
			Class iSms = Class.forName("com.android.internal.telephony.ISms");
			// The proxy returns a new Binder for asBinder, false for any method returning boolean,
			// 0 for any returning int, and null for everything else.
			Object service = java.lang.reflect.Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[] { iSms },
					(proxy, method, args) -> method.getName().equals("asBinder") ? new android.os.Binder()
							: method.getReturnType() == boolean.class ? Boolean.FALSE
							: method.getReturnType() == int.class ? Integer.valueOf(0) : null);
			// Registered under the service name "isms", the name this test gives the SMS service.
			org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", iSms, (android.os.IInterface) service);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends on another thread, as the game would; what it throws goes to failure. */
	private static Thread sending(MessageConnection connection, messaging.MessageAddress message,
			AtomicReference<Throwable> failure) {
		// Any Throwable, errors included, goes into failure, so the test thread can check it after
		// the sender ends.
		Thread sender = new Thread(() -> {
			try {
				connection.send(message);
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		sender.start();
		return sender;
	}

	/** Sends on another thread, as the game would, and answers the confirm dialog with button. */
	private AtomicReference<Throwable> send(MessageConnection connection, messaging.MessageAddress message, int button) {
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread sender = sending(connection, message, failure);
		// Waits until the sender has put up its confirm dialog.
		Robo.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog text must be the smsnotify string.
		assertEquals(activity.getString(R.string.smsnotify), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Gives the click 200 ms to reach the sending thread before the result is broadcast.
		Robo.run(200);
		// Only an accepted send goes on to wait for a result. The RESULT_OK broadcast stands for
		// the radio's reply, and without it the sender would never finish.
		if (button == AlertDialog.BUTTON_POSITIVE)
			activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		// The sender must have ended before failure is read.
		Robo.runUntil(() -> !sender.isAlive());
		return failure;
	}

	@Test
	public void textMessageGoesOutAfterConfirmToTheConnectionsAddress() {
		AndroidMessageConnection connection = new AndroidMessageConnection("sms://5554");
		TextMessage message = (TextMessage) connection.newMessage("text", "sms://1234");
		message.setText("hello");
		assertEquals("sms://5554", message.getAddress());
		// Null means the send threw nothing.
		assertNull(send(connection, message, AlertDialog.BUTTON_POSITIVE).get());
		assertEquals("5554", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void binaryMessageGoesToThePortAfterTheColonAndOtherTypesAreRefused() {
		// With no dialog to answer, the data message can be watched for directly.
		AndroidMessageConnection.confirmRequired = false;
		// A connection opened with no address, so the message's own address is used.
		AndroidMessageConnection connection = new AndroidMessageConnection(null);
		BinaryMessage message = (BinaryMessage) connection.newMessage("binary", "sms://5554:5000");
		message.setBytes(new byte[] { 1, 2 });
		Thread sender = sending(connection, message, new AtomicReference<Throwable>());
		Robo.runUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams() != null);
		// The number after the second colon becomes the data port, 5000, and the part before it is
		// the address.
		assertEquals(5000, shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getDestinationPort());
		assertEquals("5554", shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getDestinationAddress());
		assertArrayEquals(new byte[] { 1, 2 }, shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getData());
		activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		Robo.runUntil(() -> !sender.isAlive());
		// No SMS_SENT receiver remains once the send has ended.
		assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("SMS_SENT")).isEmpty());
		try {
			// Only message types the connection knows are allowed: "picture" throws
			// IllegalArgumentException.
			connection.newMessage("picture", null);
			throw new AssertionError("a picture message");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void rejectingTheConfirmOrAFailedSendThrows() {
		AndroidMessageConnection connection = new AndroidMessageConnection("sms://5554");
		TextMessage message = (TextMessage) connection.newMessage("text", null);
		message.setText("no");
		// Pressing the negative button makes send throw InterruptedIOException.
		assertTrue(send(connection, message, AlertDialog.BUTTON_NEGATIVE).get() instanceof InterruptedIOException);

		AndroidMessageConnection.confirmRequired = false;
		// A message made with a null address gets one here before it is sent.
		message.setAddress("sms://5554");
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread sender = sending(connection, message, failure);
		// Gives the sender 200 ms to register for the result before the failure is broadcast.
		Robo.run(200);
		// A result code other than RESULT_OK, here no service, also ends in
		// InterruptedIOException.
		activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
		Robo.runUntil(() -> !sender.isAlive());
		assertTrue(failure.get() instanceof InterruptedIOException);
	}

	@Test
	public void receivedSmsReachesTheConnectionsListener() {
		// An address with no number and port 5000.
		AndroidMessageConnection connection = new AndroidMessageConnection("sms://:5000");
		TextMessage[] heard = new TextMessage[1];
		// The listener pulls the message it was told of and keeps it in heard.
		connection.setListener(c -> heard[0] = (TextMessage) c.newEmptyMessage());
		// A single SMS PDU whose sender and text the assertions below expect.
		byte[] pdu = hex("07911326040000F0040B911346610089F60000208062917314080CC8329BFD065DDF72363904");
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// Passed under the same "pdus" extra key the platform uses for SMS_RECEIVED.
		received.putExtra("pdus", new Object[] { pdu });
		activity.sendBroadcast(received);
		// Lets SmsReceiver handle the broadcast and start the service.
		Robo.run(100);
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(SmsReceiverService.class.getName(), started.getComponent().getClassName());
		// The test creates and starts the service itself with the intent the receiver sent.
		Robolectric.buildService(SmsReceiverService.class, started).create().startCommand(0, 1);
		Robo.runUntil(() -> heard[0] != null);
		assertEquals("+31641600986", heard[0].getAddress());
		assertEquals("Hello World!", heard[0].getText());
		// a service that the system starts again gets no intent, and still stops
		SmsReceiverService restarted = Robolectric.buildService(SmsReceiverService.class).create().get();
		// A null intent is what the system passes when it restarts a service. The service must
		// still stop itself.
		restarted.onStartCommand(null, 0, 2);
		Robo.runUntil(() -> shadowOf(restarted).isStoppedBySelf());
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	@Test
	@SuppressWarnings("removal")
	public void smsWithNoConnectionOpenLeavesTheRunningGameRunning() {
		// an earlier test's connection stays in the engine; this run of the game opened none
		org.briviro.core.Engine.getInstance().addSmsListener(null);
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		received.putExtra("pdus", new Object[] { hex("07911326040000F0040B911346610089F60000208062917314080CC8329BFD065DDF72363904") });
		SecurityManager before = System.getSecurityManager();
		// While the broadcast is handled, this manager turns any System.exit into a
		// SecurityException, so an exit attempt cannot end the test JVM. checkPermission allows
		// everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			activity.sendBroadcast(received);
			Robo.run(100);
		} finally {
			// Put back in finally, so it is not left installed for the rest of the run.
			System.setSecurityManager(before);
		}
		// The SMS must not destroy the activity or start the service, and no wake lock may be held
		// afterwards.
		assertFalse(activity.isDestroyed());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * Parses two hex characters per byte: "0A1F" gives {10, 31}. An odd-length string loses its
	 * last character.
	 */
	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	@Test
	public void httpGetAndPostReachALocalServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			// The reply echoes the method, the request body and the X-Game header. A GET has an
			// empty body, so it gives "GET  epic" with two spaces.
			byte[] reply = (exchange.getRequestMethod() + " " + new String(body) + " "
					+ exchange.getRequestHeaders().getFirst("X-Game")).getBytes();
			exchange.getResponseHeaders().put("X-Reply", Collections.singletonList("yes"));
			exchange.sendResponseHeaders(201, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			// The query and fragment are there to test getQuery and getRef.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo?q=1#top";
			HttpConnection get = new HttpConnection(url, 1, true);
			get.setRequestProperty("X-Game", "epic");
			assertEquals(201, get.getResponseCode());
			assertEquals("yes", get.getHeaderField("X-Reply"));
			assertEquals("GET  epic", new String(get.openDataInputStream().readAllBytes()));
			assertEquals(url, get.getURL());
			assertEquals("q=1", get.getQuery());
			assertEquals("top", get.getRef());
			assertEquals("http", get.getProtocol());
			get.close();

			// Mode 3, so this connection can both write the body and read the reply.
			HttpConnection post = new HttpConnection(url, 3, true);
			post.setRequestMethod("POST");
			post.setRequestProperty("X-Game", "epic");
			post.openDataOutputStream().write("score".getBytes());
			assertEquals(201, post.getResponseCode());
			// Created is the standard reason phrase for status 201.
			assertEquals("Created", post.getResponseMessage());
			assertEquals("POST score epic", new String(post.openInputStream().readAllBytes()));
			post.close();
		} finally {
			server.stop(0);
		}
		// With no active network, the constructor throws before it tries to connect.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		try {
			new HttpConnection("http://localhost/", 1, true);
			throw new AssertionError("connected with no network");
		} catch (IOException e) {
			assertEquals("No avaliable connection.", e.getMessage());
		}
	}

	@Test
	public void socketEchoesAndItsModesRefuseTheOtherWay() throws Exception {
		// Bound to the loopback address with a backlog of 1, for the one connection the echo
		// thread accepts.
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		Thread echo = new Thread(() -> {
			try (Socket s = server.accept()) {
				// Reads one byte and writes it back, then closes the socket.
				s.getOutputStream().write(s.getInputStream().read());
			} catch (IOException ignored) {
			}
		});
		echo.start();
		String uri = "socket://127.0.0.1:" + server.getLocalPort();
		SocketConnection both = new SocketConnection(uri, 3, false);
		// Option 2 round-trips the value 1. Option 9 is not supported and throws
		// IllegalArgumentException below.
		both.setSocketOption((byte) 2, 1);
		assertEquals(1, both.getSocketOption((byte) 2));
		both.openOutputStream().write(42);
		assertEquals(42, both.openInputStream().read());
		assertEquals(server.getLocalPort(), both.getPort());
		try {
			both.getSocketOption((byte) 9);
			throw new AssertionError("an option that is not there");
		} catch (IllegalArgumentException expected) {
		}
		both.close();
		echo.join(2000);
		server.close();
		// No thread accepts on this server. It gives the two connections below an address to
		// connect to.
		ServerSocket other = new ServerSocket(0, 2, java.net.InetAddress.getByName("127.0.0.1"));
		String second = "socket://127.0.0.1:" + other.getLocalPort();
		try {
			// Mode 1 refuses to open an output stream, and mode 2 refuses to open an input stream.
			new SocketConnection(second, 1, false).openOutputStream();
			throw new AssertionError("wrote to a read only connection");
		} catch (IOException e) {
			assertEquals("Connection is read only.", e.getMessage());
		}
		try {
			new SocketConnection(second, 2, false).openInputStream();
			throw new AssertionError("read a write only connection");
		} catch (IOException e) {
			assertEquals("Connection is write only.", e.getMessage());
		}
		other.close();
	}

	@Test
	public void fileConnectionWritesAppendsListsRenamesAndDeletes() throws Exception {
		File folder = new File(activity.getFilesDir(), "saves");
		// Mode 3 allows both reading and writing.
		FileConnection dir = new FileConnection("file://" + folder.getPath(), 3);
		dir.mkdir();
		assertTrue(dir.isDirectory());
		FileConnection file = new FileConnection("file://" + folder.getPath() + "/a.txt", 3);
		file.create();
		OutputStream out = file.openOutputStream();
		out.write("hello".getBytes());
		assertTrue(file.isOpen());
		// Closing the file's stream also makes isOpen false.
		file.close();
		assertFalse(file.isOpen());
		// Writing "O!" from offset 4 over "hello" replaces the final o and adds one byte, giving
		// "hellO!" with a size of 6.
		OutputStream at = file.openOutputStream(4);
		at.write("O!".getBytes());
		file.close();
		assertEquals(6, file.fileSize());
		DataInputStream in = file.openDataInputStream();
		assertEquals("hellO!", new String(in.readAllBytes()));
		file.close();
		// 100 total, 20 free and 10 available blocks, so availableSize must be 10 times the block
		// size.
		org.robolectric.shadows.ShadowStatFs.registerStats(folder, 100, 20, 10);
		assertEquals(10L * new android.os.StatFs(folder.getPath()).getBlockSize(), file.availableSize());
		assertEquals("a.txt", Collections.list(dir.list()).get(0));
		file.rename("b.txt");
		assertEquals("b.txt", Collections.list(dir.list()).get(0));
		assertEquals("b.txt", file.getName());
		// Deleted through a second connection, so the first one still points at the old name.
		new FileConnection("file://" + folder.getPath() + "/b.txt", 3).delete();
		assertEquals(0, Collections.list(dir.list()).size());
		try {
			// Renaming a file that no longer exists throws IOException.
			file.rename("c.txt");
			throw new AssertionError("renamed a file that is gone");
		} catch (IOException expected) {
		}
	}

	@Test
	public void resourceAndUrlConnectionsGoThroughTheHost() throws Exception {
		// A resource from the app's own files. The test only checks that its first byte is 1.
		ResourceConnection resource = new ResourceConnection("resource:/o11.m");
		InputStream in = resource.openInputStream();
		assertEquals(1, in.read());
		resource.close();
		try {
			new UrlConnection("url://localhost/help").connect();
			throw new AssertionError("nothing can open it");
		} catch (ProtocolException2 e) {
			// The url: scheme is rewritten to http:, and the exception message carries the
			// rewritten address.
			assertEquals("http://localhost/help", e.getMessage());
		}
	}
}
