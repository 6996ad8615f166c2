/*
 * Copies the frames an external OES texture receives into a caller-supplied 2D texture by drawing
 * a full-viewport quad into an offscreen framebuffer whose color attachment is that texture.
 * Acquire builds the quad buffers, the external texture and the shader program. GetNativeID
 * exposes the external texture so a SurfaceTexture can be attached to it. Render saves the GL
 * state it changes, resizes the target when the frame size changes, draws through the given
 * texture matrix, and restores that state. Release deletes the GL objects. Every GL call here
 * needs a current GL context on the calling thread.
 */
package com.galratix.MovieTexture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MovieRenderer
{


	/**
	 * Indexes into two arrays: the first group into storeInt and the second, restarting at 0, into
	 * storeBool. INT_MAX and BOOL_MAX give the array sizes (9 and 3). The four viewport slots 4 to
	 * 7 must stay consecutive, because glGetIntegerv with GL_VIEWPORT writes four ints starting at
	 * slot 4.
	 */
	private enum Store
	{
		GL_FRAMEBUFFER_BINDING ( 0 ),
		GL_TEXTURE_BINDING_2D ( 1 ),
		GL_ARRAY_BUFFER_BINDING ( 2 ),
		GL_ELEMENT_ARRAY_BUFFER_BINDING ( 3 ),
		GL_VIEWPORT0 ( 4 ),
		GL_VIEWPORT1 ( 5 ),
		GL_VIEWPORT2 ( 6 ),
		GL_VIEWPORT3 ( 7 ),
		GL_CURRENT_PROGRAM ( 8 ),
		INT_MAX ( 9 ),

		GL_DEPTH_WRITEMASK ( 0 ),
		GL_BLEND ( 1 ),
		GL_DEPTH_TEST ( 2 ),
		BOOL_MAX ( 3 ),
		;


		private final int _value;


		private Store( int value )
		{
			_value = value;
		}


		public int ToInt()
		{
			return _value;
		}
	}


	/**
	 * The 2D coordinate is widened to a vec4 so the 4x4 texture matrix can be applied, and the xy
	 * of the result is sampled. Positions pass straight through as clip-space coordinates.
	 */
	private static final String VERTEX_SHADER_CODE =
		"attribute vec4 position;\n" +
		"attribute mediump vec4 textureCoordinate;\n" +
		"varying mediump vec2 coordinate;\n" +
		"uniform mat4 textureMatrix;\n" +
		"void main()\n" +
		"{\n" +
		" vec4 temp = vec4( textureCoordinate.x, textureCoordinate.y, 1, 1 );\n" +
		" coordinate = (textureMatrix * temp).xy;\n" +
		" gl_Position = position;\n" +
		"}";

	/**
	 * samplerExternalOES is only available once the extension directive on the first line is
	 * declared.
	 */
	private static final String FRAGMENT_SHADER_CODE =
		"#extension GL_OES_EGL_image_external : require\n" +
		"varying highp vec2 coordinate;\n" +
		"uniform samplerExternalOES texture;\n" +
		"void main()\n" +
		"{\n" +
		" gl_FragColor = texture2D( texture, coordinate );\n" +
		"}";

	/**
	 * Four corners in clip space, two floats each, in the order (-1,-1), (1,-1), (1,1), (-1,1), so
	 * the quad covers the whole viewport.
	 */
	private static final float VERTEX_COORDS[] = {
		-1.0f,
		-1.0f,
		1.0f,
		-1.0f,
		1.0f,
		1.0f,
		-1.0f,
		1.0f,
	};

	/**
	 * Two triangles, 0-1-2 and 0-2-3, share the diagonal from corner 0 to corner 2.
	 */
	private static final short VERTEX_INDICES[] = {
		0,
		1,
		2,
		0,
		2,
		3,
	};

	/**
	 * One texture coordinate per corner, in the same order as VERTEX_COORDS: (0,0) goes with the
	 * (-1,-1) corner and (1,1) with the (1,1) corner.
	 */
	private static final float TEXTURE_COORDS[] = {
		0.0f,
		0.0f,
		1.0f,
		0.0f,
		1.0f,
		1.0f,
		0.0f,
		1.0f,
	};

	private static final int GL_TEXTURE_EXTERNAL_OES = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;


	/**
	 * The caller's 2D texture, which serves as the framebuffer color target; this class never
	 * deletes it.
	 */
	private int _unityID;

	/**
	 * The size last allocated for the target texture. A value of 0 after ReleaseFrameBuffer forces
	 * the next Render to reallocate.
	 */
	private int _width;

	private int _height;

	private int[] _extTextureHandle = new int[1];

	private int[] _frameBufferHandle = new int[1];

	private int _vertexShaderHandle;
	private int _fragmentShaderHandle;

	private int _shaderProgramHandle;

	private FloatBuffer _vertexBuffer;
	private ShortBuffer _indexBuffer;
	private FloatBuffer _uvcoordBuffer;

	private int _positionHandle;
	private int _textureHandle;
	private int _textureCoordinateHandle;
	private int _textureMatrixHandle;

	private int[] storeInt = new int[ Store.INT_MAX.ToInt() ];
	private boolean[] storeBool = new boolean[ Store.BOOL_MAX.ToInt() ];


	private void ReleaseFrameBuffer()
	{
		_width = 0;
		_height = 0;

		// A handle of 0 means no framebuffer exists, so nothing is deleted twice.
		if ( _frameBufferHandle[0] > 0 )
		{
			GLES20.glDeleteFramebuffers( 1, _frameBufferHandle, 0 );
			_frameBufferHandle[0] = 0;
		}
	}


	private void SaveState()
	{
		GLES20.glGetIntegerv( GLES20.GL_FRAMEBUFFER_BINDING, storeInt, Store.GL_FRAMEBUFFER_BINDING.ToInt() );
		GLES20.glGetIntegerv( GLES20.GL_VIEWPORT, storeInt, Store.GL_VIEWPORT0.ToInt() );
		GLES20.glGetIntegerv( GLES20.GL_TEXTURE_BINDING_2D, storeInt, Store.GL_TEXTURE_BINDING_2D.ToInt() );
		GLES20.glGetIntegerv( GLES20.GL_ARRAY_BUFFER_BINDING, storeInt, Store.GL_ARRAY_BUFFER_BINDING.ToInt() );
		GLES20.glGetIntegerv( GLES20.GL_ELEMENT_ARRAY_BUFFER_BINDING, storeInt, Store.GL_ELEMENT_ARRAY_BUFFER_BINDING.ToInt() );
		GLES20.glGetIntegerv( GLES20.GL_CURRENT_PROGRAM, storeInt, Store.GL_CURRENT_PROGRAM.ToInt() );

		GLES20.glGetBooleanv( GLES20.GL_DEPTH_WRITEMASK, storeBool, Store.GL_DEPTH_WRITEMASK.ToInt() );
		GLES20.glGetBooleanv( GLES20.GL_BLEND, storeBool, Store.GL_BLEND.ToInt() );
		GLES20.glGetBooleanv( GLES20.GL_DEPTH_TEST, storeBool, Store.GL_DEPTH_TEST.ToInt() );
	}


	private void RestoreState()
	{
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, storeInt[ Store.GL_FRAMEBUFFER_BINDING.ToInt() ] );
		GLES20.glViewport( storeInt[ Store.GL_VIEWPORT0.ToInt() ], storeInt[ Store.GL_VIEWPORT1.ToInt() ], storeInt[ Store.GL_VIEWPORT2.ToInt() ], storeInt[ Store.GL_VIEWPORT3.ToInt() ] );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, storeInt[ Store.GL_TEXTURE_BINDING_2D.ToInt() ] );
		GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, storeInt[ Store.GL_ARRAY_BUFFER_BINDING.ToInt() ] );
		GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, storeInt[ Store.GL_ELEMENT_ARRAY_BUFFER_BINDING.ToInt() ] );
		GLES20.glUseProgram( storeInt[ Store.GL_CURRENT_PROGRAM.ToInt() ] );

		GLES20.glDepthMask( storeBool[ Store.GL_DEPTH_WRITEMASK.ToInt() ] );
		if ( storeBool[ Store.GL_BLEND.ToInt() ] )
		{
			GLES20.glEnable( GLES20.GL_BLEND );
		}
		else
		{
			GLES20.glDisable( GLES20.GL_BLEND );
		}
		if ( storeBool[ Store.GL_DEPTH_TEST.ToInt() ] )
		{
			GLES20.glEnable( GLES20.GL_DEPTH_TEST );
		}
		else
		{
			GLES20.glDisable( GLES20.GL_DEPTH_TEST );
		}
	}


	/**
	 * Reallocates the target texture's storage at the new size as RGB 565 with no initial data.
	 * The framebuffer is created only once; its attachment refers to the same texture name, so it
	 * stays attached after later resizes.
	 */
	private void UpdateFrameBuffer( int width, int height )
	{
		_width = width;
		_height = height;

		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );

		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, _unityID );
		GLES20.glTexImage2D(
			GLES20.GL_TEXTURE_2D,
			0,
			GLES20.GL_RGB,
			width,
			height,
			0,
			GLES20.GL_RGB,
			GLES20.GL_UNSIGNED_SHORT_5_6_5,
			null );

		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );


		// On resize only the texture storage changes; the existing framebuffer is reused.
		if ( _frameBufferHandle[0] > 0 ) return;

		GLES20.glGenFramebuffers( 1, _frameBufferHandle, 0 );

		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, _frameBufferHandle[0] );

		GLES20.glFramebufferTexture2D(
			GLES20.GL_FRAMEBUFFER,
			GLES20.GL_COLOR_ATTACHMENT0,
			GLES20.GL_TEXTURE_2D,
			_unityID,
			0 );

		// Clears the newly attached target while the framebuffer is still bound, using the current
		// clear color.
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );

		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, 0 );
	}


	public void Acquire( int unityID )
	{
		_unityID = unityID;

		// create vertex buffer
		_vertexBuffer = ByteBuffer.allocateDirect( VERTEX_COORDS.length * Float.BYTES ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
		_vertexBuffer.put( VERTEX_COORDS );
		// put leaves the position at the end of the data. Rewinding to 0 lets GL read from the
		// first element, and the two buffers below follow the same rule.
		_vertexBuffer.position( 0 );

		// create index buffer
		_indexBuffer = ByteBuffer.allocateDirect( VERTEX_INDICES.length * Short.BYTES ).order( ByteOrder.nativeOrder() ).asShortBuffer();
		_indexBuffer.put( VERTEX_INDICES );
		_indexBuffer.position( 0 );

		// create texture coord buffer
		_uvcoordBuffer = ByteBuffer.allocateDirect( TEXTURE_COORDS.length * Float.BYTES ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
		_uvcoordBuffer.put( TEXTURE_COORDS );
		_uvcoordBuffer.position( 0 );

		// create texture handle
		GLES20.glGenTextures( 1, _extTextureHandle, 0 );
		// Linear filtering and clamp-to-edge wrapping, the wrap mode that external textures
		// accept.
		GLES20.glBindTexture( GL_TEXTURE_EXTERNAL_OES, _extTextureHandle[0] );

		GLES20.glTexParameterf( GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameterf( GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri( GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glBindTexture( GL_TEXTURE_EXTERNAL_OES, 0 );

		// create vertex shader
		_vertexShaderHandle = GLES20.glCreateShader( GLES20.GL_VERTEX_SHADER );
		GLES20.glShaderSource( _vertexShaderHandle, VERTEX_SHADER_CODE );
		GLES20.glCompileShader( _vertexShaderHandle );

		// create fragment shader
		_fragmentShaderHandle = GLES20.glCreateShader( GLES20.GL_FRAGMENT_SHADER );
		GLES20.glShaderSource( _fragmentShaderHandle, FRAGMENT_SHADER_CODE );
		GLES20.glCompileShader( _fragmentShaderHandle );

		// create shader program
		_shaderProgramHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader( _shaderProgramHandle, _vertexShaderHandle );
		GLES20.glAttachShader( _shaderProgramHandle, _fragmentShaderHandle );
		GLES20.glLinkProgram( _shaderProgramHandle );

		// set buffer in handle
		_positionHandle = GLES20.glGetAttribLocation( _shaderProgramHandle, "position" );
		// These names must match the identifiers in the shader sources; a name that is not found
		// yields -1.
		_textureHandle = GLES20.glGetUniformLocation( _shaderProgramHandle, "texture" );
		_textureCoordinateHandle = GLES20.glGetAttribLocation( _shaderProgramHandle, "textureCoordinate" );
		_textureMatrixHandle = GLES20.glGetUniformLocation( _shaderProgramHandle, "textureMatrix" );
	}


	/**
	 * Returns 0 before Acquire and after Release.
	 */
	public int GetNativeID()
	{
		return _extTextureHandle[0];
	}


	/**
	 * Each handle is deleted only when it is nonzero and is then zeroed, so calling Release twice
	 * does nothing the second time. ReleaseFrameBuffer also resets the stored size.
	 */
	public void Release()
	{
		_unityID = 0;

		_vertexBuffer = null;
		_indexBuffer = null;
		_uvcoordBuffer = null;

		if ( _extTextureHandle[0] > 0 )
		{
			GLES20.glDeleteTextures( 1, _extTextureHandle, 0 );
			_extTextureHandle[0] = 0;
		}

		if ( _shaderProgramHandle > 0 )
		{
			GLES20.glDeleteProgram( _shaderProgramHandle );
			_shaderProgramHandle = 0;
		}

		if ( _vertexShaderHandle > 0 )
		{
			GLES20.glDeleteShader( _vertexShaderHandle );
			_vertexShaderHandle = 0;
		}

		if ( _fragmentShaderHandle > 0 )
		{
			GLES20.glDeleteShader( _fragmentShaderHandle );
			_fragmentShaderHandle = 0;
		}

		ReleaseFrameBuffer();
	}


	public void Render( int width, int height, float[] textureMatrix )
	{
		// Everything changed from here on is put back by RestoreState at the end.
		SaveState();

		// For example, the first Render at 1920x1080 finds 0x0 stored and allocates. Later frames
		// at 1920x1080 skip this step, and a switch to 1280x720 reallocates the storage.
		if ( _width != width || _height != height )
		{
			UpdateFrameBuffer( width, height );
		}

		// bind framebuffer
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, _frameBufferHandle[0] );

		// Matches the viewport to the target size so the quad fills every pixel of the texture.
		GLES20.glViewport( 0, 0, width, height );

		// bind texture
		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, _unityID );

		// bind buffer
		GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
		// With both buffer bindings at zero, the Buffer arguments below are read as client memory
		// rather than as offsets into a bound buffer object.
		GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );

		// render setting
		GLES20.glDepthMask( false );
		// Depth writes, depth testing and blending are turned off so the quad overwrites every
		// target pixel with the sampled color.
		GLES20.glDisable( GLES20.GL_BLEND );
		GLES20.glDisable( GLES20.GL_DEPTH_TEST );

		// bind program
		GLES20.glUseProgram( _shaderProgramHandle );

		// set texture
		GLES20.glUniform1i( _textureHandle, 0 );
		// The sampler reads texture unit 0. The matrix is passed untransposed, as GLES 2.0
		// requires.
		GLES20.glUniformMatrix4fv( _textureMatrixHandle, 1, false, textureMatrix, 0 );

		GLES20.glEnableVertexAttribArray( _positionHandle );
		// Two floats per vertex, and a stride of 0 means the data is tightly packed.
		GLES20.glVertexAttribPointer( _positionHandle, 2, GLES20.GL_FLOAT, false, 0, _vertexBuffer );
		GLES20.glEnableVertexAttribArray( _textureCoordinateHandle );
		GLES20.glVertexAttribPointer( _textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, _uvcoordBuffer );

		// draw elements
		GLES20.glDrawElements(
			GLES20.GL_TRIANGLES,
			VERTEX_INDICES.length,
			GLES20.GL_UNSIGNED_SHORT,
			_indexBuffer );

		// Puts back the framebuffer, viewport, bindings, program and flags saved on entry.
		RestoreState();
	}
}
