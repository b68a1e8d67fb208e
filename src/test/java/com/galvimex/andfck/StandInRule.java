package com.galvimex.andfck;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.galvimex.andfck.service.MediaPlayerService;

import mediacenter.MediaCenterServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the media-center stand-in (stubs/mediacenter) where the app's settings point, on a data folder the test writes. */
public class StandInRule extends ExternalResource {

	public static final int PORT = 8089;
	public static final String TOKEN = "fck-stand-in-token";

	private final TemporaryFolder folder = new TemporaryFolder();
	private MediaCenterServer server;

	@Override
	protected void before() throws Throwable {
		startProviders();
		folder.create();
		server = new MediaCenterServer(folder.getRoot().toPath(), PORT, TOKEN);
		server.start();
	}

	@Override
	protected void after() {
		server.stop();
		folder.delete();
	}

	/**
	 * Plays the host's part that Robolectric leaves out: creates the manifest's content providers at process start,
	 * and hands a bound service's binder to the activities that bind it (the radio's MediaPlayerService).
	 */
	public static void startProviders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MediaPlayerService radio = Robolectric.buildService(MediaPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), radio.onBind(new Intent()));
		for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
			Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
		}
	}

	/** Writes the value of "data" that the stand-in answers for an API path, e.g. api/clubs/1/news.json. */
	public StandInRule write(String path, String json) throws IOException {
		Path file = data().resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, json.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	public Path data() {
		return folder.getRoot().toPath();
	}

	/** Runs the main looper until the condition holds (the app's network calls run on their own threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the visible TextViews under a view, joined by newlines. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				out.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}
}
