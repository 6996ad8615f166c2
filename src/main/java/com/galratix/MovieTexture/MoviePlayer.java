/*
 * Plays a video file with MediaPlayer into a SurfaceTexture built on an external texture from
 * MovieRenderer, and has that renderer copy each new frame into the caller's 2D texture. Acquire
 * must run first, because Load builds the SurfaceTexture from the renderer's texture name. Load
 * must run before any call that reaches _mediaPlayer. The MediaPlayer callbacks move _state, which
 * callers poll as an int through GetState. onFrameAvailable raises _isUpdate so the next Render
 * call draws. Unload frees the player and SurfaceTexture, while Release frees the renderer.
 */
package com.galratix.MovieTexture;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;

public class MoviePlayer
	implements
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		SurfaceTexture.OnFrameAvailableListener
{


	/**
	 * The numbers 0 to 6 are what GetState hands to callers, so renumbering a value changes the
	 * meaning of what they read.
	 */
	private enum State
	{
		STANDBY ( 0 ),
		LOADING ( 1 ),
		READY ( 2 ),
		PLAYING ( 3 ),
		PAUSED ( 4 ),
		FINISH ( 5 ),
		ERROR ( 6 ),
		;


		private final int _value;


		private State( int value )
		{
			_value = value;
		}


		public int ToInt()
		{
			return _value;
		}
	}


	private MovieRenderer _renderer = null;

	private MediaPlayer _mediaPlayer = null;

	private SurfaceTexture _surfaceTexture = null;

	private boolean _isLoop = false;

	/**
	 * Set by onFrameAvailable and cleared by Render, both under this object's monitor, so Render
	 * draws only after a new frame has arrived.
	 */
	private boolean _isUpdate = false;

	private State _state = State.STANDBY;


	public void Acquire( int nativeID )
	{
		_renderer = new MovieRenderer();
		_renderer.Acquire( nativeID );
	}


	public int GetDuration()
	{
		return _mediaPlayer.getDuration();
	}


	public int GetState()
	{
		return _state.ToInt();
	}


	public int GetTime()
	{
		return _mediaPlayer.getCurrentPosition();
	}


	public void Load( String path )
	{
		// A player and texture left by an earlier Load are released before they are replaced.
		Unload();

		_isUpdate = false;
		_state = State.LOADING;

		_mediaPlayer = new MediaPlayer();

		_mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );

		try ( FileInputStream fileInputStream = new FileInputStream( new File( path ) ) )
		{
			_mediaPlayer.setDataSource( fileInputStream.getFD() );
		}
		catch ( Exception e )
		{
			// Passing the current player makes onError accept the call and set _state to ERROR,
			// the same result as an error reported by the player.
			onError( _mediaPlayer, 1, 1 );
			// A player without a data source can't be prepared.
			return;
		}

		// Needs Acquire to have run; otherwise _renderer is null here.
		_surfaceTexture = new SurfaceTexture( _renderer.GetNativeID() );
		_surfaceTexture.setOnFrameAvailableListener( this );

		Surface surface = new Surface( _surfaceTexture );
		_mediaPlayer.setSurface( surface );
		// The player keeps its own reference to the surface.
		surface.release();

		_mediaPlayer.setOnErrorListener( this );
		_mediaPlayer.setOnPreparedListener( this );
		_mediaPlayer.setOnCompletionListener( this );

		_mediaPlayer.prepareAsync();
	}


	public void Pause()
	{
		_mediaPlayer.pause();
		_state = State.PAUSED;
	}


	public void Play()
	{
		// Reapplying _isLoop here makes a SetLoop call made before Load take effect once playback
		// starts.
		_mediaPlayer.setLooping( _isLoop );
		_mediaPlayer.start();
		_state = State.PLAYING;
	}


	public void Release()
	{
		if ( _renderer != null )
		{
			_renderer.Release();
			_renderer = null;
		}
	}


	public void Render()
	{
		if ( _isUpdate == false ) return;

		synchronized ( this )
		{
			_isUpdate = false;
		}

		// updateTexImage latches the newest frame into the external texture, and
		// getTransformMatrix gives the matrix for that frame. The video size becomes the size of
		// the target texture the renderer draws into.
		_surfaceTexture.updateTexImage();
		float[] matrix = new float[16];
		_surfaceTexture.getTransformMatrix( matrix );
		_renderer.Render( _mediaPlayer.getVideoWidth(), _mediaPlayer.getVideoHeight(), matrix );
	}


	public void Seek( int time )
	{
		_mediaPlayer.seekTo( time );
	}


	/**
	 * Works with no player loaded: the flag is kept in _isLoop and applied again by Play.
	 */
	public void SetLoop( boolean enable )
	{
		_isLoop = enable;
		if ( _mediaPlayer != null )
		{
			_mediaPlayer.setLooping( enable );
		}
	}


	public void Unload()
	{
		if ( _mediaPlayer != null )
		{
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

		if ( _surfaceTexture != null )
		{
			_surfaceTexture.release();
			_surfaceTexture = null;
		}

		_state = State.STANDBY;
	}


	@Override
	public void onCompletion( MediaPlayer mediaPlayer )
	{
		// Callbacks from a player that has since been released and replaced are ignored.
		if ( mediaPlayer != _mediaPlayer ) return;

		_state = State.FINISH;
	}


	@Override
	public boolean onError( MediaPlayer mediaPlayer, int what, int extra )
	{
		// Returning true marks the error as handled, which keeps MediaPlayer from also calling
		// onCompletion.
		if ( mediaPlayer != _mediaPlayer ) return false;

		_state = State.ERROR;

		return true;
	}


	@Override
	public void onPrepared( MediaPlayer mediaPlayer )
	{
		if ( mediaPlayer != _mediaPlayer ) return;

		_state = State.READY;
	}


	@Override
	public void onFrameAvailable( SurfaceTexture surfaceTexture )
	{
		synchronized ( this )
		{
			_isUpdate = true;
		}
	}
}
