/*
 * Keeps a vertically scrolling tile map. load reads the column and row counts, the cell size,
 * animated tile groups and a grid of tile numbers from the stream, then lengthens the map by
 * repeating row ranges given in segments. tick animates the tile groups and moves offset by
 * scrollSpeed towards 0. Each time the map has moved a full cell height since lastOffset, tick
 * spawns ground enemies for the row just above the screen, taking their cells from spawnCells.
 * paint draws only the visible rows from tileImage, which must be assigned first, and setOffset
 * chooses the starting view.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollGrid {
    private short columns = 0;
    private short rows = 0;
    private short cellWidth = 0;
    private short cellHeight = 0;
    private short frameTotal = 0;
    private short[] frameIndex = null;
    /**
     * Ticks between frame changes of each group; each must be nonzero, since tick divides by it.
     */
    private short[] frameDelay = null;
    /**
     * frames[g] lists the zero-based tile numbers that group g cycles through, and frameCursor[g]
     * holds the position now shown.
     */
    private short[][] frames = (short[][]) null;
    private short[] frameCursor = null;
    /**
     * Zero-based tile numbers, or -(g + 1) for animated group g.
     */
    private short[][] cells = (short[][]) null;
    /**
     * Screen y of the map's top edge; tick clamps it to at most 0, where the map top meets the
     * screen top.
     */
    private short offset = 0;
    short scrollSpeed = 0;
    private short tickCount = 0;

    Image tileImage = null;

    short lastOffset = 0;
    short[] spawnCells = null;
    byte groundEnemyType = 0;

    public void load(final InputStream input, final byte[] segments, final byte type, final short[] spawnGrid) {
        final DataInputStream dis = new DataInputStream(input);
        short[][] grid = (short[][]) null;
        this.groundEnemyType = type;
        this.spawnCells = spawnGrid;
        try {
            // Stream layout: 4 skipped bytes, the column and row counts as unsigned bytes, the
            // cell width and height as signed bytes, 4 skipped bytes, the animated groups, 4 more
            // skipped bytes, then rows times columns big-endian shorts.
            dis.skip(4L);
            this.columns = (short) (dis.readByte() & 0xff);
            this.rows = (short) (dis.readByte() & 0xff);
            this.cellWidth = (short) dis.readByte();
            this.cellHeight = (short) dis.readByte();
            dis.skip(4L);

            this.frameTotal = dis.readShort();
            this.frameIndex = new short[this.frameTotal];
            this.frameCursor = new short[this.frameTotal];
            this.frameDelay = new short[this.frameTotal];
            this.frames = new short[this.frameTotal][];

            for (int f = 0; f < this.frameTotal; f++) {
                final short group = (short) dis.readByte();
                this.frames[f] = new short[group];
                this.frameIndex[f] = (short) dis.readByte();
                this.frameDelay[f] = dis.readShort();

                for (int i = 0; i < group; i++) {
                    this.frames[f][i] = (short) (dis.readShort() - 1);
                }

            }

            dis.skip(4L);
            grid = new short[this.rows][this.columns];

            for (int r = 0; r < this.rows; r++) {
                for (int c = 0; c < this.columns; c++) {
                    grid[r][c] = dis.readShort();
                    // Stored numbers are one-based, so non-negative ones are made zero-based; a
                    // stored 0 becomes -1, which drawCell reads as group 0. Negative values stay
                    // as group references.
                    if (grid[r][c] >= 0) {
                        grid[r][c]--;
                    }
                }
            }
        } catch (IOException io) {
        }

        // Expand the repeated row segments (start, end, repeat count) into the full cell map.
        this.rows += this.countCells(segments);
        this.cells = new short[this.rows][this.columns];
        short src = 0;
        int j = 0;
        short segStart = (short) segments[0];
        short segEnd = (short) segments[1];
        short segLength = (short) segments[2];
        short k = 0;
        short m = 0;

        // m is the source row for output row n and is updated before the copy. It moves down one
        // row per output row and returns to segStart each time it reaches segEnd, until k has
        // counted segLength passes; then the next triple is loaded while m stays put.
        for (short n = 0; n < this.rows; n++) {
            if (segStart > m || m > segEnd) {
                ++m;
            } else if (m == segEnd) {
                ++k;
                if (k >= segLength) {
                    ++src;
                    k = 0;
                    segStart = (short) segments[3 * src + 0];
                    segEnd = (short) segments[3 * src + 1];
                    segLength = (short) segments[3 * src + 2];
                } else {
                    m = segStart;
                }
            } else {
                ++m;
            }

            System.arraycopy(grid[m], 0, this.cells[n], 0, this.columns);
        }

        this.offset = 0;
        this.scrollSpeed = 0;
        this.tickCount = 0;
        this.lastOffset = 0;
    }

    /**
     * Each triple adds (end - start) times (repeat - 1) rows, so (2, 5, 3) adds 6. Reading stops
     * at a start of -1 or after three triples.
     */
    short countCells(final byte[] segments) {
        short result = 0;

        for (short idx = 0; idx <= 6 && segments[idx] != -1; idx = (short) (idx + 3)) {
            result = (short) (result + (segments[idx + 1] - segments[idx]) * (segments[idx + 2] - 1));
        }

        return result;
    }

    public void tick() {
        ++this.tickCount;
        // The mask keeps the count within 0..32767, so the modulo below never sees a negative
        // value.
        this.tickCount = (short) (this.tickCount & Short.MAX_VALUE);

        for (int f = 0; f < this.frameTotal; f++) {
            // With a delay of 4, a group advances on ticks 4, 8 and 12, and wraps back to its
            // first tile after its last one.
            if (this.tickCount % this.frameDelay[f] == 0) {
                this.frameCursor[f]++;

                if (this.frameCursor[f] >= this.frames[f].length) {
                    this.frameCursor[f] = 0;
                }
            }
        }

        // A positive scrollSpeed raises offset towards 0, bringing rows of lower index into view;
        // it stops at 0.
        this.offset += this.scrollSpeed;
        if (this.offset > 0) {
            this.offset = 0;
        }

        short rowIdx;
        short col;
        short t;
        short index;
        // Runs once per cell height scrolled. rowIdx is the row under screen y -2, just above the
        // top edge: with a cell height of 16 and an offset of -660, it is (660 - 2) / 16 = 41.
        if (this.offset - this.lastOffset >= this.cellHeight) {
            rowIdx = (short) ((-this.offset - 2) / this.cellHeight);
            if (rowIdx < 0) {
                rowIdx = 0;
            }

            col = 0;
            t = 0;
            // index is the cell number of the row's first column; col is that column's left x in
            // pixels, passed as the enemy's x with y 0.
            index = (short) (rowIdx * this.columns);

            for (int c = 0; c < this.columns; c++) {
                // spawnCells must hold 16 cell indices (row * columns + column) in ascending
                // order. t carries over between columns, so the scan is a single pass.
                while (t < 16) {
                    if (this.spawnCells[t] == index) {
                        FlyMeCanvas.instance.spawnEnemy((short) this.groundEnemyType, col, (short) 0, (short) -1, false);
                    } else if (this.spawnCells[t] > index) {
                        break;
                    }

                    ++t;
                }

                col = (short) (col + this.cellWidth);
                ++index;
            }

            this.lastOffset = this.offset;
        }

    }

    public short height() {
        return (short) (this.cellHeight * this.rows);
    }

    /**
     * Places the map's bottom edge at height: with height 320 and a 1000-pixel map, offset becomes
     * -680.
     */
    public void setOffset(final short height) {
        this.offset = (short) (height - this.height());
        // lastOffset is matched to the new offset so that the jump itself does not trigger a spawn
        // row.
        this.lastOffset = this.offset;
    }

    public void paint(Graphics g) {
        // The visible map span runs from -offset to 320 - offset, with both ends clamped into the
        // map. With a cell height of 20, 50 rows and an offset of -680, rows 34 to 49 are drawn,
        // capped at the last row.
        short topY = FlyMeCanvas.clampShort((short) 0, (short) (-this.offset), this.height());
        short bottomY = FlyMeCanvas.clampShort((short) 0, (short) (240 + 80 - this.offset), this.height());
        short rowStart = (short) (topY / this.cellHeight);
        short rowEnd = FlyMeCanvas.clampShort((short) 0, (short) (bottomY / this.cellHeight), (short) (this.rows - 1));

        for (int r = rowStart; r <= rowEnd; r++) {
            for (int c = 0; c < this.columns; c++) {
                this.drawCell(g, c, r);
            }
        }

        // drawCell leaves the clip on its last cell, so the clip is reset to the full 240 by 320
        // screen.
        g.setClip(0, 0, 240, 320);
    }

    private void drawCell(Graphics g, final int col, final int row) {
        int clipX = col * this.cellWidth;
        int clipY = row * this.cellHeight + this.offset;
        g.setClip(clipX, clipY, this.cellWidth, this.cellHeight);
        short idx = this.cells[row][col];

        // Negative cells refer to an animated tile sequence.
        if (idx < 0) {
            // -1 selects group 0, -2 selects group 1, and so on.
            final int frameIdx = -idx - 1;
            idx = this.frames[frameIdx][this.frameCursor[frameIdx]];
        }

        int imgX = 0;
        // Cells sit stacked in tileImage, with cell idx starting at y = idx times cellHeight;
        // drawing at clipY minus that offset lands the cell inside the clip.
        int imgY = idx * this.cellHeight;
        g.drawImage(this.tileImage, clipX - imgX, clipY - imgY, 20);
    }
}
