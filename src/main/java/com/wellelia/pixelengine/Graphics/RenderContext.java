/*
 * Builds an indexed triangle grid of vertsAcross by vertsDown vertices in direct, native-order
 * buffers and draws it through GL client arrays. The constructor picks a float or 16.16 fixed
 * layout once; that choice sets dataType and decides which buffers setVertex writes. It also fills
 * the index list with two triangles per grid cell. Callers then fill positions, texture
 * coordinates and colours per vertex, enable the matching client states with enableArrays, and
 * call draw. initQuad separately prepares a square with per-corner colours and six indices.
 */
package com.wellelia.pixelengine.Graphics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class RenderContext {
    private int vertsAcross;
    private int vertsDown;
    private int indexCount;

    private FloatBuffer vertexFloatBuffer;
    private CharBuffer indexBuffer;
    private FloatBuffer texCoordFloatBuffer;
    private FloatBuffer colorFloatBuffer;
    private IntBuffer vertexFixedBuffer;
    private IntBuffer texCoordFixedBuffer;
    private IntBuffer colorFixedBuffer;
    /**
     * These alias whichever typed buffers the constructor chose, so draw hands them to GL without
     * branching on precision.
     */
    private Buffer vertexPointer;
    private Buffer texCoordPointer;
    private Buffer colorPointer;
    private int colorComponents;
    /**
     * Either GL_FLOAT or GL_FIXED; it decides which branch setVertex writes and the type that draw
     * passes to the pointer calls.
     */
    private int dataType;

    private int vertexCount;
    private int texCoordVbo;
    private int indexVbo;
    private int colorVbo;
    /**
     * Set false in the constructor, so draw takes the client-array path.
     */
    private boolean useVbo;

    private FloatBuffer quadVertexBuffer;
    /**
     * Corners of a square spanning -1 to 1 in x and y at z 0: top-left, bottom-left, bottom-right,
     * top-right.
     */
    private float quadVertices[] = {
            -1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };
    private FloatBuffer colorBuffer;
    /**
     * One RGBA colour per quad corner: red, green, blue and magenta, all opaque.
     */
    float colors [] = {
            1.0f, 0.0f, 0.0f, 1.0f,
            0.0f, 1.0f, 0.0f, 1.0f,
            0.0f, 0.0f, 1.0f, 1.0f,
            1.0f, 0.0f, 1.0f, 1.0f
    };
    private ShortBuffer quadIndexBuffer;
    /**
     * Two triangles, 0-1-2 and 0-2-3, which split the square along the diagonal from top-left to
     * bottom-right.
     */
    private short quadIndices[] = {
            0, 1, 2,
            0, 2, 3
    };

    /**
     * Each array is copied into a direct, native-order buffer sized at 4 bytes per float or 2 per
     * short, then rewound to position 0 so GL reads from the start.
     */
    public void initQuad() {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        quadVertexBuffer = byteBuffer.asFloatBuffer();
        quadVertexBuffer.put(quadVertices);
        quadVertexBuffer.position(0);

        ByteBuffer indexBuffer = ByteBuffer.allocateDirect(quadIndices.length * 2);
        indexBuffer.order(ByteOrder.nativeOrder());
        quadIndexBuffer = indexBuffer.asShortBuffer();
        quadIndexBuffer.put(quadIndices);
        quadIndexBuffer.position(0);

        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(colors.length * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        colorBuffer = byteBuffer2.asFloatBuffer();
        colorBuffer.put(colors);
        colorBuffer.position(0);

    }

    public RenderContext(int vertsAcross, int vertsDown, boolean useFixedPrecision) {
        initQuad();

        if (vertsAcross < 0 || vertsAcross >= 65536) {
            throw new IllegalArgumentException("vertsAcross");
        }

        if (vertsDown < 0 || vertsDown >= 65536) {
            throw new IllegalArgumentException("vertsDown");
        }

        // Indices are 16-bit unsigned, so every vertex number must stay below 65536. For example,
        // 256 by 256 is rejected, while 255 by 256, giving 65280 vertices, passes.
        if (vertsAcross * vertsDown >= 65536) {
            throw new IllegalArgumentException("vertsAcross * vertsDown >= 65536");
        }

        useVbo = false;

        this.vertsAcross = vertsAcross;
        this.vertsDown = vertsDown;

        int numVertices = vertsAcross * vertsDown;
        // Both layouts use 4 bytes per element: 3 elements per vertex for position, 2 for texture
        // coordinates and 4 for colour. For a 3 by 2 grid that is 72, 48 and 96 bytes.
        if (useFixedPrecision) {
            vertexFixedBuffer = ByteBuffer
                    .allocateDirect(4 * numVertices * 3).order(ByteOrder.nativeOrder())
                    .asIntBuffer();
            texCoordFixedBuffer = ByteBuffer
                    .allocateDirect(4 * numVertices * 2).order(ByteOrder.nativeOrder())
                    .asIntBuffer();
            colorFixedBuffer = ByteBuffer
                    .allocateDirect(4 * numVertices * 4).order(ByteOrder.nativeOrder())
                    .asIntBuffer();

            vertexPointer = vertexFixedBuffer;
            texCoordPointer = texCoordFixedBuffer;
            colorPointer = colorFixedBuffer;
            colorComponents = 4;
            dataType = GL10.GL_FIXED;
        } else {
            vertexFloatBuffer = ByteBuffer
                    .allocateDirect(4 * numVertices * 3).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            texCoordFloatBuffer = ByteBuffer
                    .allocateDirect(4 * numVertices * 2).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            colorFloatBuffer = ByteBuffer
                    .allocateDirect(4 * numVertices * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            vertexPointer = vertexFloatBuffer;
            texCoordPointer = texCoordFloatBuffer;
            colorPointer = colorFloatBuffer;
            colorComponents = 4;
            dataType = GL10.GL_FLOAT;
        }

        // There are one fewer cells than vertices along each axis, with six indices per cell. A 3
        // by 2 grid has 2 cells and 12 indices.
        indexCount = (vertsAcross - 1) * (vertsDown - 1) * 6;

        indexBuffer = ByteBuffer.allocateDirect(2 * indexCount).order(ByteOrder.nativeOrder()).asCharBuffer();

        int index = 0;

        // Two triangles per grid cell
        for (int j = 0; j < vertsDown - 1; j++) {
            for (int i = 0; i < vertsAcross - 1; i++) {
                indexBuffer.put(index++, (char) (i + j * vertsAcross));
                indexBuffer.put(index++, (char) (i + j * vertsAcross + 1));
                indexBuffer.put(index++, (char) (i + (j + 1) * vertsAcross));
                indexBuffer.put(index++, (char) (i + j * vertsAcross + 1));
                indexBuffer.put(index++, (char) (i + (j + 1) * vertsAcross));
                indexBuffer.put(index++, (char) (i + (j + 1) * vertsAcross + 1));
            }
        }

        vertexCount = 0;
    }

    /**
     * Writes with absolute puts, so buffer positions never move. A null colour leaves the vertex's
     * previous colour in place.
     */
    public void setVertex(int i, int j, float x, float y, float z, float u, float v, float[] colour) {
        if (i < 0 || i >= vertsAcross) {
            throw new IllegalArgumentException("i");
        }
        if (j < 0 || j >= vertsDown) {
            throw new IllegalArgumentException("j");
        }

        // The vertex number is j * vertsAcross + i. For i=2, j=1 in a 3-wide grid that is vertex
        // 5, so its position starts at element 15, its texture coordinate at 10 and its colour at
        // 20.
        int index3 = (j * vertsAcross + i) * 3;
        int index2 = (j * vertsAcross + i) * 2;
        int index4 = (j * vertsAcross + i) * 4;

        if (dataType == GL10.GL_FLOAT) {
            vertexFloatBuffer.put(index3 + 0, x);
            vertexFloatBuffer.put(index3 + 1, y);
            vertexFloatBuffer.put(index3 + 2, z);

            texCoordFloatBuffer.put(index2 + 0, u);
            texCoordFloatBuffer.put(index2 + 1, v);

            if (colour != null) {
                colorFloatBuffer.put(index4 + 0, colour[0]);
                colorFloatBuffer.put(index4 + 1, colour[1]);
                colorFloatBuffer.put(index4 + 2, colour[2]);
                colorFloatBuffer.put(index4 + 3, colour[3]);
            }
        } else {
            // 16.16 fixed point
            vertexFixedBuffer.put(index3 + 0, (int) (x * 65536));
            vertexFixedBuffer.put(index3 + 1, (int) (y * 65536));
            vertexFixedBuffer.put(index3 + 2, (int) (z * 65536));

            texCoordFixedBuffer.put(index2 + 0, (int) (u * 65536));
            texCoordFixedBuffer.put(index2 + 1, (int) (v * 65536));

            if (colour != null) {
                colorFixedBuffer.put(index4 + 0, (int) (colour[0] * 65536));
                colorFixedBuffer.put(index4 + 1, (int) (colour[1] * 65536));
                colorFixedBuffer.put(index4 + 2, (int) (colour[2] * 65536));
                colorFixedBuffer.put(index4 + 3, (int) (colour[3] * 65536));
            }
        }
    }

    /**
     * Requires the float layout: in fixed mode colorPointer is an IntBuffer and this cast throws.
     * colors.rgba must hold 4 floats per vertex.
     */
    public void setColors(VertexColors colors) {
        FloatBuffer colorBuffer = (FloatBuffer) colorPointer;
        // Copies every vertex's four components in vertex order, so the source must hold at least
        // 4 * vertsAcross * vertsDown floats.
        for (int i = 0; i < vertsAcross * vertsDown; i++) {
            int index4 = i * 4;
            colorBuffer.put(index4 + 0, colors.rgba[index4 + 0]);
            colorBuffer.put(index4 + 1, colors.rgba[index4 + 1]);
            colorBuffer.put(index4 + 2, colors.rgba[index4 + 2]);
            colorBuffer.put(index4 + 3, colors.rgba[index4 + 3]);
        }
    }

    public static void enableArrays(GL10 gl, boolean UseTexture, boolean UseColors) {
        // The vertex array is always enabled. The texture and colour states follow the flags, so
        // they should match the flags later passed to draw.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        if (UseTexture) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // Without texture coordinates, GL_TEXTURE_2D is turned off as well, and it stays off
            // until a later textured enableArrays call turns it back on.
            gl.glEnable(GL10.GL_TEXTURE_2D);
        } else {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        if (UseColors) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        } else {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
    }

    /**
     * Leaves the texture-coordinate state as enableArrays set it.
     */
    public static void disableArrays(GL10 gl) {
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }

    public void draw(GL10 gl, boolean useTexture, boolean useColors) {

        if (!useVbo) {
            // The pointers are set on every draw because other meshes may have pointed the client
            // arrays elsewhere since the last one.
            gl.glVertexPointer(3, dataType, 0, vertexPointer);
            if (useTexture) {
                gl.glTexCoordPointer(2, dataType, 0, texCoordPointer);
            }
            if (useColors) {
                gl.glColorPointer(4, dataType, 0, colorPointer);
            }
            // Reads indexCount 16-bit indices straight from indexBuffer.
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            GL11 gl11 = (GL11) gl;

            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexCount);
            gl11.glVertexPointer(3, dataType, 0, 0);

            if (useTexture) {
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordVbo);
                gl11.glTexCoordPointer(2, dataType, 0, 0);
            }
            if (useColors) {
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, colorVbo);
                gl11.glColorPointer(4, dataType, 0, 0);
            }
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
            gl11.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);

            // Unbinding restores client-memory reads for later draws that pass buffers instead of
            // offsets.
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
    }
}
