/*
 * Checks MoviePlayer's state machine against Robolectric's ShadowMediaPlayer. Each test gets a
 * fresh acquired player that reports 3000 ms for any source, loads a small temporary file or a
 * missing path, and idles the main looper so preparation and playback callbacks run before numeric
 * states are asserted. Private fields are read by reflection to reach the surface texture, the
 * frame flag and the underlying MediaPlayer.
 */
package com.galratix.MovieTexture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest {
    /**
     * State numbers returned by GetState; 1, the loading state, appears only as a literal in
     * eventsFromAReplacedPlayerAreIgnored.
     */
    private static final int STANDBY = 0, READY = 2, PLAYING = 3, PAUSED = 4, FINISH = 5, ERROR = 6;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MoviePlayer player;

    @Before
    public void setUp() {
        // Applies to every data source in each test, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        player = new MoviePlayer();
        player.Acquire(1);
    }

    private String movieFile() throws Exception {
        // newFile fails if the name already exists, so each test can call this once.
        File file = folder.newFile("movie.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
        }
        return file.getPath();
    }

    /**
     * Depends on MoviePlayer's private field names; renaming one makes these tests fail at run
     * time with NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        Field field = MoviePlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(player);
    }

    @Test
    public void playsAFileIntoTheTexture() throws Exception {
        player.Load(movieFile());
        ShadowLooper.idleMainLooper();
        assertEquals(READY, player.GetState());
        assertEquals(3000, player.GetDuration());
        player.Play();
        assertEquals(PLAYING, player.GetState());
        // Passes the player's own texture so the frame counts; Render must then clear _isUpdate.
        player.onFrameAvailable((SurfaceTexture) field("_surfaceTexture"));
        player.Render();
        assertFalse((Boolean) field("_isUpdate"));
        player.Seek(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1000, player.GetTime());
        player.Pause();
        assertEquals(PAUSED, player.GetState());
        player.Play();
        // Playback resumes at 1000 of 3000 ms, so idling 2000 ms reaches the end and completion
        // sets FINISH.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(FINISH, player.GetState());
        player.Unload();
        assertEquals(STANDBY, player.GetState());
        player.Release();
    }

    @Test
    public void missingFileGivesError() {
        player.Load(new File(folder.getRoot(), "none.mp4").getPath());
        ShadowLooper.idleMainLooper();
        assertEquals(ERROR, player.GetState());
    }

    @Test
    public void eventsFromAReplacedPlayerAreIgnored() throws Exception {
        String path = movieFile();
        player.Load(path);
        MediaPlayer first = (MediaPlayer) field("_mediaPlayer");
        // Loading again must end the first MediaPlayer; that player's callbacks below must then
        // change nothing.
        player.Load(path);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        player.onPrepared(first);
        player.onCompletion(first);
        assertFalse(player.onError(first, 1, 1));
        // Still 1 (loading), because the second player was never idled into preparation.
        assertEquals(1, player.GetState());
    }

    @Test
    public void loopSetBeforeLoadReachesThePlayerOnPlay() throws Exception {
        // Set before any MediaPlayer exists; the assertion shows Play still applies it.
        player.SetLoop(true);
        player.Load(movieFile());
        ShadowLooper.idleMainLooper();
        player.Play();
        assertTrue(((MediaPlayer) field("_mediaPlayer")).isLooping());
    }

    @Test
    public void renderWithoutANewFrameDoesNothing() throws Exception {
        player.Load(movieFile());
        ShadowLooper.idleMainLooper();
        // Unload leaves no new frame signalled, so Render must keep the state at STANDBY.
        player.Unload();
        player.Render();
        assertEquals(STANDBY, player.GetState());
    }
}
