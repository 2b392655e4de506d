/*
 * Checks the common helpers under Robolectric: polygon set operations, point-in-polygon and
 * distance maths, point serialization, and the DtisFile text and byte helpers. It also covers XML
 * parameters, the SqliteBase wrapper, the three DtisDownloader callbacks against the stub tile
 * server, and network state. Each test stands alone, and files go into the TemporaryFolder rule,
 * which JUnit empties after every test.
 */
package com.velravik.map.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.ConnectivityManager;

import com.velravik.map.io.DtisFile;
import com.velravik.map.network.DtisDownloader;
import com.velravik.map.network.DtisDownloaderDoing;
import com.velravik.map.network.DtisDownloaderFileDoing;
import com.velravik.map.network.DtisDownloaderStreamDoing;
import com.velravik.map.network.DtisNetwork;
import com.velravik.map.network.DtisParameter;
import com.velravik.map.sqlite.SqliteBase;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;
import com.velravik.stub.TileServer;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The first corner is repeated at the end, so a square is five points.
	 */
	private static PointF[] Square(float x, float y, float side) {
		return new PointF[] { new PointF(x, y), new PointF(x + side, y), new PointF(x + side, y + side),
				new PointF(x, y + side), new PointF(x, y) };
	}

	@Test
	public void polygonsAreJoinedIntersectedAndSubtracted() {
		PointF[] a = Square(0, 0, 2), b = Square(1, 1, 2);
		// The squares overlap in the unit square from (1, 1) to (2, 2), so the union is one
		// outline of eight corners, which makes nine points with the closing one.
		List<PointF[]> union = DtisMath.UnionPolygon(Arrays.<PointF[]>asList(a), b);
		assertEquals(1, union.size());
		assertEquals(9, union.get(0).length);
		// The overlap itself is four corners plus the closing point.
		PointF[] both = DtisMath.IntersectionPolygon(a, b);
		assertEquals(5, both.length);
		for (PointF p : both) {
			assertTrue(p.x >= 1 && p.x <= 2 && p.y >= 1 && p.y <= 2);
		}
		// a minus b loses one corner square, leaving six corners and seven points.
		assertEquals(7, DtisMath.DifferencePolygon(a, b).length);
		// a bar across the square cuts it in two, whose rings follow one another
		PointF[] bar = { new PointF(0.5f, -1), new PointF(1, -1), new PointF(1, 3), new PointF(0.5f, 3), new PointF(0.5f, -1) };
		// The cut leaves a strip 0.5 wide and a 1 × 2 strip, each of five points, ten in all.
		assertEquals(10, DtisMath.DifferencePolygon(a, bar).length);
		// The two pieces are a minus b and b minus a.
		assertEquals(2, DtisMath.SymDifferencePolygon(a, b).size());
		// Squares that do not touch stay two separate polygons.
		assertEquals(2, DtisMath.UnionPolygon(Arrays.<PointF[]>asList(a), Square(5, 5, 1)).size());
	}

	@Test
	public void geometryHelpersMeasureAndHitTest() {
		List<PointPixel> ring = Arrays.asList(new PointPixel(0, 0), new PointPixel(100, 0), new PointPixel(100, 100),
				new PointPixel(0, 100), new PointPixel(0, 0));
		assertTrue(DtisMath.IsPointInPoly(ring, new PointPixel(50, 50)));
		assertFalse(DtisMath.IsPointInPoly(ring, new PointPixel(150, 50)));
		// With tolerance 30, (50, 20) is 20 from the top edge and hits, while (50, 50) is 50 from
		// every edge and misses.
		assertTrue(DtisMath.PointOnLine(new PointPixel(50, 20), ring, 30));
		assertFalse(DtisMath.PointOnLine(new PointPixel(50, 50), ring, 30));
		// The bounds 0 to 100 grow by the margin 5 on every side.
		assertEquals(new Rect(-5, -5, 105, 105), DtisMath.GetRectByPoints(ring, 5));
		// One degree of longitude at the equator, measured in kilometres.
		assertEquals(111.32, DtisMath.GetDistance(new PointLngLat(0, 0), new PointLngLat(1, 0)), 0.01);
		// 0.3912° is 23.472′, so 23′, and 0.472′ is 28.32″, so 28″; each part is truncated.
		assertEquals("116°23′28″", DtisMath.LatLngToDegrees(116.3912).toString());
	}

	@Test
	public void pointListsFilesAndParameters() throws Exception {
		// The negative point checks that signs survive the round trip.
		List<PointLngLat> points = DtisUtility.DeSerializePointFsLatLng(
				DtisUtility.SerializePointFsLatLng(Arrays.asList(new PointLngLat(116.5, 39.25), new PointLngLat(-1, 2))));
		assertEquals(2, points.size());
		assertEquals(116.5, points.get(0).Lng(), 0);
		assertEquals(39.25, points.get(0).Lat(), 0);
		List<PointPixel> pixels = DtisUtility.DeSerializePointFsPixel(
				DtisUtility.SerializePointFsPixel(Arrays.asList(new PointPixel(3, 4))));
		assertEquals(new PointPixel(3, 4), pixels.get(0));

		String text = new File(folder.getRoot(), "notes.txt").getPath();
		// The Chinese text checks that files are written and read as UTF-8, which GetFile confirms
		// byte by byte.
		DtisFile.WriteTextFile(text, "第一行\nline 2");
		assertEquals("第一行\nline 2", DtisFile.ReadTextFile(text));
		assertEquals(1, DtisFile.GetFiles(folder.getRoot().getPath(), ".txt").length);
		assertArrayEquals("第一行\nline 2".getBytes("UTF-8"), DtisFile.GetFile(text));
		String log = new File(folder.getRoot(), "log").getPath();
		DtisFile.AppendTextFile(log, "a1;");
		DtisFile.AppendTextFile(log, "b2;");
		// Appends add nothing between writes.
		assertEquals("a1;b2;", DtisFile.ReadTextFile(log));
		// A missing file gives null rather than an exception.
		assertNull(DtisFile.GetFileStream(new File(folder.getRoot(), "missing").getPath()));
		// 1536 / 1024 = 1.5, printed with two decimals and a K.
		assertEquals("1.50K", DtisFile.bkmg(1536));

		DtisParameter parameter = new DtisParameter("Point", Arrays.asList(new DtisParameter("x", 3),
				new DtisParameter("name", "a<b&c"), new DtisParameter("data", new byte[] { 1, 2, 3 })));
		// Text is XML-escaped and bytes become Base64, where {1, 2, 3} is "AQID" followed by a
		// newline.
		assertEquals("<Point><x>3</x><name>a&lt;b&amp;c</name><data>AQID\n</data></Point>", parameter.ToXML());
		// Lookup returns the value as stored, not escaped, and an absent name gives null.
		assertEquals("a<b&c", parameter.GetValueByName("name"));
		assertNull(parameter.GetValueByName("y"));
	}

	@Test
	public void sqliteBaseRunsStatementsOnAFile() {
		String file = new File(folder.getRoot(), "data.db").getPath();
		SqliteBase missing = new SqliteBase(file);
		// Connecting to a missing file fails instead of creating it; CreateDataBase makes the
		// file, and the two-argument constructor opens it.
		assertFalse(missing.Connection());
		SqliteBase.CreateDataBase(file, "");
		SqliteBase base = new SqliteBase(file, true);
		assertTrue(base.IsOpen());
		base.ExecuteNoQuery("CREATE TABLE marks (id INTEGER PRIMARY KEY, name TEXT)");
		assertTrue(base.ExistsTable("marks"));
		assertFalse(base.ExistsTable("other"));
		// ISNULL is true while the one table is empty and false once it has rows.
		assertTrue(base.ISNULL());
		// The first row's id is 1.
		assertEquals(1, base.ExecuteInsert("INSERT INTO marks (name) VALUES ('a')"));
		// The bound parameter is stored as plain text, so the quote and DROP never run and the row
		// reads back below by id 2.
		base.ExecuteNoQuery("INSERT INTO marks (name) VALUES (?)", new Object[] { "b'; DROP TABLE marks; --" });
		assertFalse(base.ISNULL());
		Cursor cursor = base.ExecuteQuery("SELECT name FROM marks WHERE id = ?", new String[] { "2" });
		assertTrue(cursor.moveToFirst());
		assertEquals("b'; DROP TABLE marks; --", cursor.getString(0));
		cursor.close();
		// Both rows are removed, and the count of deleted rows is returned.
		assertEquals(2, base.TruncateTableRows("marks"));
		base.Close();
		assertFalse(base.IsOpen());
	}

	@Test
	public void downloadsGoToBytesFilesAndStreams() throws Exception {
		TileServer server = new TileServer(0);
		String url = "http://127.0.0.1:" + server.getPort() + "/tile?x=1&y=2&z=3";
		try {
			CompletableFuture<byte[]> bytes = new CompletableFuture<byte[]>();
			// Building the downloader starts the request; each callback completes a future, which
			// the test waits on for at most 10 s.
			new DtisDownloader(url, new DtisDownloaderDoing() {
				public void doing(byte[] data) {
					bytes.complete(data);
				}
			});
			byte[] png = bytes.get(10, TimeUnit.SECONDS);
			// 0x89 followed by 'P' opens every PNG file.
			assertEquals((byte) 0x89, png[0]);
			assertEquals('P', png[1]);

			File target = new File(folder.getRoot(), "tile.png");
			CompletableFuture<Boolean> saved = new CompletableFuture<Boolean>();
			new DtisDownloader(url, target.getPath(), new DtisDownloaderFileDoing() {
				public void doing(boolean isSuccess) {
					saved.complete(isSuccess);
				}
			});
			assertTrue(saved.get(10, TimeUnit.SECONDS));
			// The saved file must equal the bytes from the first download.
			assertArrayEquals(png, DtisFile.GetFile(target.getPath()));

			CompletableFuture<Integer> streamed = new CompletableFuture<Integer>();
			new DtisDownloader(url, new DtisDownloaderStreamDoing() {
				public void doing(InputStream stream) {
					try {
						streamed.complete(stream.readAllBytes().length);
					} catch (Exception e) {
						streamed.completeExceptionally(e);
					}
				}
			});
			assertEquals(png.length, (int) streamed.get(10, TimeUnit.SECONDS));

			CompletableFuture<Exception> failed = new CompletableFuture<Exception>();
			// A non-numeric x is expected to end in error with an exception; if doing ran instead,
			// the future holds null and the assertion fails.
			new DtisDownloader(url.replace("x=1", "x=a"), new DtisDownloaderDoing() {
				public void doing(byte[] data) {
					failed.complete(null);
				}

				@Override
				public void error(Exception ex) {
					failed.complete(ex);
				}
			});
			assertTrue(failed.get(10, TimeUnit.SECONDS) != null);
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void networkStateFollowsTheActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric starts with an active network, and clearing it makes the check report no
		// link.
		assertTrue(DtisNetwork.CheckLinkingState(context));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(DtisNetwork.CheckLinkingState(context));
	}
}
