/*
 * Holds and draws the state of a path-connecting grid puzzle, where each numbered pair of
 * endpoints is joined by one path of its color, and a drag through another color cuts that color's
 * path. Touch handlers drive it: onTouchDown starts a drag through placeCell, onTouchMove extends
 * or trims the active path with routePath, and onTouchUp commits it in finishMove. There are two
 * boards. cells holds the live drag, and scratchCells holds the state committed at the end of the
 * last move, so paths cut during a drag can be put back by settleCell and undo snapshots can be
 * taken. After each change refreshBoard recomputes which pairs are joined and restyles the
 * per-cell sprites, and update and draw advance and render them each frame. loadLevel must run
 * before play so that grid size, cell size and endpoints are set.
 */
package com.wellelia.freeflow;

import android.graphics.Point;

import com.wellelia.freeflow.behavior.AlphaFade;
import com.wellelia.freeflow.level.Level;
import com.wellelia.freeflow.level.LevelGroup;
import com.wellelia.freeflow.level.PathNode;
import com.wellelia.freeflow.level.PathPair;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.Graphics.FourColors;
import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.LinkedSprite;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.input.PointerEvent;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.tween.ColorTween;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.IntervalTimer;
import com.wellelia.pixelengine.util.Logger;
import com.wellelia.pixelengine.util.PoolNode;
import com.wellelia.pixelengine.util.Vector2;
import com.wellelia.pixelengine.util.Vector3;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Every per-cell and per-pair array is sized 14, so boards up to 14 by 14 with up to 14 pairs fit.
 * Loops over the live area stop at gridSize, while others sweep all 14 rows and columns.
 */
public class GameBoard
{

    /**
     * Scale for endpoints, segments and backings, set in loadLevel from the cell size; addPair
     * reads it, so it must be set before pairs are added.
     */
    private float dotScale;
    /**
     * Solution paths of the loaded level, by pair index; isPathFull and tryHint walk their sibling
     * chains.
     */
    private ArrayList<PathPair> pathList;
    /**
     * Solution node the auto-solver routes from next; update moves it one sibling forward per
     * step.
     */
    private PathNode solveStep;
    /**
     * Width of one cell in world units, boardWidth divided by the grid side. Both createPreview
     * and loadLevel set it, and setCellCenter and toCell read it.
     */
    public float cellSize;
    /**
     * Number of pairs registered by addPair, which is also the index the next pair receives.
     */
    public int pathCount;
    /**
     * Pairs counted as joined by the last refreshBoard, not counting the active pair.
     */
    public int connectedCount;
    /**
     * Side of the loaded grid, a whole number kept as a float; it bounds the loops that only touch
     * the live area.
     */
    private float gridSize;
    /**
     * Axis toggle kept across routePath calls: after its increment, an odd value steps vertically
     * and an even one horizontally, so diagonal jumps zigzag.
     */
    private int lastParity = 0;
    /**
     * Pair of the last counted move. -2 matches no pair index and not -1 either, so the first move
     * after a reset always counts.
     */
    private int lastColor = -2;
    /**
     * While set, touch handlers and tryHint ignore input; auto-solving and the end dialogs set it.
     */
    public boolean locked = false;
    public boolean autoSolving = false;
    /**
     * 300 ms delay that update runs while waitingTimer is set, ending in fadeInOverlay.
     */
    IntervalTimer delayTimer = new IntervalTimer(300L);
    boolean waitingTimer = false;
    /**
     * Grid line nodes, rebuilt by loadLevel and updated, drawn and faded with the board.
     */
    public EntityList effectList = new EntityList(30);

    /**
     * Segment sprite per cell, drawn from that cell toward the next cell of its path; tails and
     * empty cells keep it transparent.
     */
    private BasicNode[][] pathCells = new BasicNode[14][14];
    /**
     * Lit backing under each segment, visible only while its pair is joined.
     */
    private BasicNode[][] bgCells = new BasicNode[14][14];
    /**
     * Faint square tint per cell showing the committed board, see refreshFill.
     */
    private BasicNode[][] fillCells = new BasicNode[14][14];
    
    /**
     * Endpoint sitting at each cell, or null; placeCell and routePath use it to tell endpoints
     * from plain cells.
     */
    private SubEmitter[][] pipeEnds = new SubEmitter[14][14];
    /**
     * Glow behind the endpoint at each cell, null at cells without an endpoint.
     */
    private BasicNode[][] glowCells = new BasicNode[14][14];
    /**
     * Both endpoints of each pair by pair index, [i][0] and [i][1]; each endpoint holds the other
     * in parent2 and its own cell in emitterList.
     */
    private SubEmitter[][] pairEnds = new SubEmitter[14][2];
    /**
     * Top-left corner of the grid in world units; world y falls as the row number rises.
     */
    public Vector2 boardOrigin = new Vector2();

    /**
     * Live board indexed [row][column]. In each BoardState, packIndex is the pair index or -1 when
     * empty, and hintPack is the cell's own column and row. pack points to the next cell of the
     * path and allPack to the previous one, or (-1, -1). completed marks the path's last cell,
     * whose pack is not followed.
     */
    private BoardState[][] cells = new BoardState[14][14];
    /**
     * Board as committed by the last recordMove or undo. It lags cells during a drag, so cut paths
     * can be restored and the move can be compared and saved.
     */
    private BoardState[][] scratchCells = new BoardState[14][14];
    /**
     * Reused position for spark bursts in routePath.
     */
    private Vector3 tmpPoint = new Vector3();

    /**
     * Joined flag per pair; refreshBoard rewrites it for every pair except the active one.
     */
    private boolean[] pairDone = new boolean[14];
    /**
     * Joined flags as they stood after the previous move, compared in finishMove to detect broken
     * pairs.
     */
    private boolean[] pairDonePrev = new boolean[14];

    /**
     * Cell the drag last reached, which routePath starts from; finishMove sets x to -1 so no drag
     * is running.
     */
    private Point lastTouched = new Point();
    /**
     * Point that toCell reuses for every result, so a caller must use it before the next toCell
     * call.
     */
    private Point touchCell = new Point();

    /**
     * Ring of ten preallocated board buffers, newest first. recordMove recycles the last buffer,
     * and undoMove sends used ones back to the end.
     */
    private LinkedList<BoardState[][]> undoStack = new LinkedList<BoardState[][]>();
    /**
     * How many ring entries hold real undo states, from 0 up to the ring size.
     */
    private int undoDepth = 0;

    public int moveCount = 0;
    private int hintsUsed = 0;

    /**
     * Pair being dragged or auto-solved, or -1 when idle.
     */
    private int activeColor = -1;
    /**
     * Marker that follows the finger during a drag and is hidden with alpha 0 otherwise.
     */
    private BasicNode startMarker;

    /**
     * Shared lit and plain textures for segments and endpoints; nodes switch between them as pairs
     * join and break.
     */
    private Graphic litLineTex;
    private Graphic lineTex;
    private Graphic litEndTex;
    private Graphic endTex;

    private float boardWidth;
    /**
     * Board backdrop at alpha 0.3, flashed by pulseBoard and faded in by fadeInAll.
     */
    private BasicNode gameBG;
    /**
     * Second copy of the backdrop, kept at alpha 0 until fadeInOverlay shows it.
     */
    private BasicNode gameBGClean;



    public GameBoard()
    {
        // The marker starts invisible at 2.5 times its texture size; onTouchDown tints and places
        // it.
        this.startMarker = new BasicNode();
        this.startMarker.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("starting")));
        this.startMarker.color.rgba[3] = 0.0F;
        this.startMarker.scale.setValue(2.5F);
        this.startMarker.largeHitbox = true;
        
        // Segment textures are built through LinkedSprite, and every pathCells node shares lineTex
        // and litLineTex.
        LinkedSprite ls = new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager.getTexture("linelit"));
        litLineTex = ObjectRegistry.graphicFactory.create(ls);

        ls = new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager.getTexture("line"));
        lineTex = ObjectRegistry.graphicFactory.create(ls);

        this.litEndTex = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("startinglit"));
        this.endTex = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("starting"));
        
        // allocate cells
        for (int y = 0; y < 14; y++)
        {
            for (int x = 0; x < 14; x++)
            {
                // Both boards store each cell's own position in hintPack. copyCells only copies
                // between equal positions and resetCells rewrites the same values, so these
                // coordinates stay fixed.
                cells[y][x] = new BoardState();
                cells[y][x].hintPack.set(x, y);
                
                scratchCells[y][x] = new BoardState();
                scratchCells[y][x].hintPack.set(x, y);

                // Segment nodes start transparent on the shared plain texture; refreshCell later
                // places, rotates and tints them.
                this.pathCells[y][x] = new BasicNode();
                this.pathCells[y][x].applyGraphic(this.lineTex);
                this.pathCells[y][x].color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                
                this.bgCells[y][x] = new BasicNode();
                // Each backing and fill node gets a Graphic of its own, created per cell, unlike
                // the shared segment textures.
                ls = new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager.getTexture("linelitbg"));
                Graphic litBGTex = ObjectRegistry.graphicFactory.create(ls);
                this.bgCells[y][x].applyGraphic(litBGTex);
                this.bgCells[y][x].color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                
                this.fillCells[y][x] = new BasicNode();
                Graphic whiteTex = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("white"));
                this.fillCells[y][x].applyGraphic(whiteTex);
                this.fillCells[y][x].color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            }
        }

        // set up undo stack
        for (int s = 0; s < 10; s++)
        {
            // All ten snapshot buffers are built here, so recording a move never allocates a
            // board.
            BoardState[][] snapshot = new BoardState[14][14];
            undoStack.add(snapshot);

            for (int y = 0; y < 14; y++)
            {
                for (int x = 0; x < 14; x++)
                {
                    snapshot[y][x] = new BoardState();
                    snapshot[y][x].hintPack.set(x, y);
                }
            }
        }

        // create board background
        this.boardWidth = FlowGame.boardWidth;
        
        this.boardOrigin.y = FlowGame.boardCenterY - ObjectRegistry.viewport.halfHeight + this.boardWidth / 2.0F; // top
        this.boardOrigin.x = -this.boardWidth / 2.0F; // left
        
        gameBG = new BasicNode();
        Graphic boardTex = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("boardbg"));
        gameBG.applyGraphic(boardTex);
        // The scale makes the backdrop span boardWidth, and the y position puts its top edge on
        // boardOrigin.y.
        gameBG.scale.setValue(this.boardWidth / boardTex.getWidth());
        gameBG.color.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        gameBG.setPosition(0.0F, this.boardOrigin.y - gameBG.getScaledHalfHeight());

        this.gameBGClean = new BasicNode();
        Graphic gameBGTex = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("boardbg"));
        this.gameBGClean.applyGraphic(gameBGTex);
        this.gameBGClean.scale.setValue(this.boardWidth / gameBGTex.getWidth());
        // The clean copy shares the backdrop's size and position but starts hidden.
        this.gameBGClean.color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        this.gameBGClean.setPosition(0.0F, this.boardOrigin.y - this.gameBGClean.getScaledHalfHeight());
    }

    /**
     * Tints one fill from a committed cell state. A cell of any pair other than the active one
     * gets that pair's color at alpha 0.15. Empty cells and cells of the pair being dragged stay
     * clear, so a dragged path shows no stale fill underneath.
     */
    private void refreshFill(BoardState entry)
    {
        BasicNode filled = this.fillCells[entry.hintPack.y][entry.hintPack.x];

        if ((entry.packIndex != -1) && (entry.packIndex != this.activeColor))
        {
            tintByColorIndex(filled, entry.packIndex, 0.15F);
        }
        else
        {
            filled.color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        }
    }
   

    /**
     * Copies every field from one state to another. Between same-position cells, hintPack is
     * written with the value it already had.
     */
    private void copyCell(BoardState from, BoardState to)
    {
        to.packIndex = from.packIndex;
        to.completed = from.completed;
        to.hintPack.set(from.hintPack.x, from.hintPack.y);
        to.pack.set(from.pack.x, from.pack.y);
        to.allPack.set(from.allPack.x, from.allPack.y);
    }

    /**
     * Cuts a path after a given cell. With allAlt and a known predecessor, the cut starts at that
     * predecessor, so the given cell is freed as well; routePath does this when a drag crosses
     * another pair. Without that, a tail has nothing after it and returns at once. The start cell
     * becomes the new tail, and cells are cleared along pack links up to and including the old
     * tail.
     */
    private void unlinkCell(BoardState entry, boolean allAlt, boolean scrapAlt)
    {
        if (allAlt && (entry.allPack.x != -1))
        {
            entry = cells[entry.allPack.y][entry.allPack.x];
        }
        else if (entry.completed)
        {
            return;
        }
        
        if (entry.packIndex != -1)
        {
            // The start cell is made the tail first; its pack still points onward, so the walk
            // begins at the old next cell.
            entry.completed = true;
            BoardState currentCell = cells[entry.pack.y][entry.pack.x];

            while (currentCell.packIndex != -1)
            {
                // Example: on path A, B, C, D with D the tail, a cut at B makes B the tail, then
                // clears C and D, and the loop stops after D because D was the old tail.
                boolean hadCompleted = currentCell.completed;

                BoardState nextCell = cells[currentCell.pack.y][currentCell.pack.x];

                currentCell.packIndex = -1;
                currentCell.completed = false;

                currentCell.allPack.set(-1, -1);

                // With scrapAlt, each freed cell is offered to settleCell, which may put back a
                // path that was cut during this drag.
                if (scrapAlt)
                {
                    settleCell(currentCell.hintPack);
                }

                if (hadCompleted)
                {
                    break;
                }
                currentCell = nextCell;
            }
        }
    }

    /**
     * Applies one of 14 fixed colors, one per pair index, at the given alpha. Any index outside 0
     * to 13, -1 included, falls through the switch and leaves the node's color unchanged.
     */
    public static void tintByColorIndex(BasicNode node, int colorIndex, float alpha)
    {
        switch (colorIndex)
        {
            case 0: 
                node.color.setColor(0.9764706F, 0.96862745F, 0.07450981F, alpha);
                break;
            case 1:
                node.color.setColor(0.94509804F, 0.58431375F, 0.07450981F, alpha);
                break;
            case 2: 
                node.color.setColor(0.22745098F, 0.2901961F, 0.9137255F, alpha);
                break;
            case 3: 
                node.color.setColor(0.14117648F, 0.6156863F, 0.16078432F, alpha);
                break;
            case 4: 
                node.color.setColor(0.7764706F, 0.17254902F, 0.17254902F, alpha);
                break;
            case 5: 
                node.color.setColor(0.1882353F, 0.7019608F, 0.6117647F, alpha);
                break;
            case 6: 
                node.color.setColor(0.5764706F, 0.27058825F, 0.7529412F, alpha);
                break;
            case 7: 
                node.color.setColor(1.0F, 0.70980394F, 0.29803923F, alpha);
                break;
            case 8: 
                node.color.setColor(0.15686275F, 0.63529414F, 0.93333334F, alpha);
                break;
            case 9: 
                node.color.setColor(1.0F, 0.30588236F, 0.30588236F, alpha);
                break;
            case 10: 
                node.color.setColor(0.62352943F, 0.4117647F, 0.22352941F, alpha);
                break;
            case 11: 
                node.color.setColor(1.0F, 0.8901961F, 0.5411765F, alpha);
                break;
            case 12: 
                node.color.setColor(0.9843137F, 0.52156866F, 1.0F, alpha);
                break;

            case 13: node.color.setColor(0.07450981F, 0.94509804F, 0.7921569F, alpha);
                break;
        }
    }

    /**
     * Empties a board: no pair, no tail flag, own position in hintPack and no back link. pack is
     * set to (0, 0); it only matters on cells that hold a pair and are not the tail.
     */
    private void resetCells(BoardState[][] entry)
    {
        for (int row = 0; row < 14; row++)
        {
            for (int column = 0; column < 14; column++)
            {
                entry[row][column].packIndex = -1;
                entry[row][column].completed = false;
                entry[row][column].hintPack.set(column, row);
                entry[row][column].pack.set(0, 0);

                entry[row][column].allPack.set(-1, -1);
            }
        }
    }

    // starts a drag on a cell that holds a path or an end point
    private boolean placeCell(int column, int row)
    {
        // An empty cell with no endpoint returns false and leaves everything unchanged.
        boolean placed = false;
        BoardState cell = cells[row][column];

        if ((cell.packIndex != -1) || (this.pipeEnds[row][column] != null))
        {
            this.lastTouched.set(column, row);
            this.activeColor = cell.packIndex;

            // Pressing an endpoint restarts its pair. Whatever follows the partner endpoint is cut
            // and the partner cell is emptied. The unlinkCell call below then drops anything after
            // the pressed cell, so the pressed endpoint is the only cell left of that pair.
            if (this.pipeEnds[row][column] != null)
            {
                SubEmitter end = this.pipeEnds[row][column];
                // An endpoint takes its pair from its count field, so this works even when the
                // endpoint's cell is empty.
                this.activeColor = end.count;
                BoardState otherEnd = cells[end.parent2.emitterList.y][end.parent2.emitterList.x];
                unlinkCell(otherEnd, false, false);
                otherEnd.allPack.set(-1, -1);
                otherEnd.packIndex = -1;
            }

            // Pressing inside a path keeps the part up to the pressed cell and drops the rest; the
            // pressed cell becomes the tail the drag grows from.
            unlinkCell(cells[row][column], false, false);
            cells[row][column].packIndex = this.activeColor;
            cells[row][column].completed = true;

            // Grabbing a joined pair breaks it. The lit look is undone by walking scratchCells,
            // which still hold the path as committed.
            if (this.pairDone[this.activeColor])
            {
                animateDisconnect(this.activeColor);
                this.pairDone[this.activeColor] = false;
            }

            // refreshScratch runs after activeColor has changed, so the grabbed pair's fills
            // disappear while it is dragged.
            refreshBoard();
            refreshScratch();
            placed = true;
        }
        return placed;
    }

    /**
     * Only packIndex is compared, over gridSize rows and columns. The inner break leaves one row,
     * and the outer condition then ends the scan.
     */
    private boolean cellsDiffer(BoardState[][] entry, BoardState[][] other)
    {
        boolean diff = false;
        for (int y = 0; (y < this.gridSize) && (!diff); y++)
        {
            for (int x = 0; x < this.gridSize; x++)
            {
                if (entry[y][x].packIndex != other[y][x].packIndex)
                {
                    diff = true;
                    break;
                }
            }
        }
        return diff;
    }

    /**
     * Places and tints the segment that leaves a cell toward its next cell. Cells that hold a pair
     * and are not the tail get a segment, while tails and empty cells hide both the segment and
     * its backing. A joined pair uses the lit texture over a backing at alpha 0.8; otherwise the
     * plain texture takes the pair color and running tweens are dropped.
     */
    private void refreshCell(BoardState state)
    {
        if (state == null)
        {
            return;
        }
        BasicNode cellNode = pathCells[state.hintPack.y][state.hintPack.x];
        BasicNode bgPath = bgCells[state.hintPack.y][state.hintPack.x];

        if ((state.packIndex != -1) && (!state.completed))
        {
            if (!this.pairDone[state.packIndex])
            {
                cellNode.applyGraphic(this.lineTex);
                tintByColorIndex(cellNode, state.packIndex, 1.0F);
                bgPath.color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                cellNode.components.clear();
            }
            else
            {
                cellNode.applyGraphic(this.litLineTex);
                cellNode.color.setColor(1.0F, 1.0F, 1.0F, 1.0F);

                tintByColorIndex(bgPath, state.packIndex, 0.8F);
            }

            Point sourceCell = state.hintPack;
            Point mainCell = state.pack;

            // the segment sits halfway between this cell and the next one
            if (Math.abs(sourceCell.x - mainCell.x) == 1)
            {
                // Example: cell (2, 4) linked to (3, 4) gives delta 1, and the center of (3, 4)
                // moved left by half a cell lands on the edge the two cells share.
                int delta = mainCell.x - sourceCell.x;
                cellNode.angle = 0.0F;
                setCellCenter(cellNode.position, mainCell.x, mainCell.y);
                cellNode.position.x += -delta * this.cellSize / 2.0F;
            }
            else
            {
                // World y falls as rows rise, so adding shift times half a cell moves back toward
                // the source. Example: (2, 4) linked to (2, 5) gives shift 1, and the center of
                // row 5 rises half a cell to the shared edge.
                int shift = mainCell.y - sourceCell.y;
                cellNode.angle = 90.0F;
                setCellCenter(cellNode.position, mainCell.x, mainCell.y);
                cellNode.position.y += shift * this.cellSize / 2.0F;
            }

            // The backing copies angle and position so it lines up exactly under the segment.
            bgPath.angle = cellNode.angle;
            bgPath.position.copyFrom(cellNode.position);
        }
        else
        {
            cellNode.color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            bgPath.color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        }
    }

    /**
     * Copies entry into other cell by cell over the live area; cells beyond gridSize keep whatever
     * they held.
     */
    private void copyCells(BoardState[][] entry, BoardState[][] other)
    {
        for (int row = 0; row < this.gridSize; row++)
        {
            for (int column = 0; column < this.gridSize; column++)
            {
                BoardState temp = other[row][column];
                copyCell(entry[row][column], temp);
            }
        }
    }

    /**
     * Sets pair hint's joined flag from the live board: joined when both endpoint cells hold a
     * pair index. An index with no registered pair keeps its flag and returns false.
     */
    private boolean updatePairDone(int hint)
    {
        boolean done = false;

        SubEmitter startEnd = pairEnds[hint][0];

        if (startEnd != null)
        {

            BoardState endCell = cells[startEnd.emitterList.y][startEnd.emitterList.x];
            BoardState targetEnd = cells[startEnd.parent2.emitterList.y][startEnd.parent2.emitterList.x];

            if ((endCell.packIndex != -1) && (targetEnd.packIndex != -1))
            {
                this.pairDone[hint] = true;
                done = true;
            }
            else
            {
                this.pairDone[hint] = false;
            }
        }

        return done;
    }

    
    /**
     * Lights a pair that was just joined. The walk starts at whichever endpoint is not the tail
     * and follows pack links. Each segment on the way gets a full-alpha backing, the lit texture
     * and a 400 ms ColorTween to white, until the walk reaches the tail, which carries no segment.
     * finishMove calls this only once the partner endpoint holds the pair.
     */
    private void animateConnect(int hint)
    {
        SubEmitter probe = pairEnds[hint][0];
        
        if (cells[probe.emitterList.y][probe.emitterList.x].completed)
        {
            probe = probe.parent2;
        }

        BoardState first = cells[probe.emitterList.y][probe.emitterList.x];

        BasicNode cellNode;
        ColorTween fade;
        do
        {
            cellNode = this.bgCells[first.hintPack.y][first.hintPack.x];
            tintByColorIndex(cellNode, first.packIndex, 1.0F);

            FourColors endColor = new FourColors();
            endColor.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            // Tweens are taken from the shared pool instead of being created here.
            fade = (ColorTween) ObjectRegistry.superPool.obtain(ColorTween.class);
            fade.setTarget(endColor);
            fade.setDuration(400L);
            this.pathCells[first.hintPack.y][first.hintPack.x].addTween(fade);
            this.pathCells[first.hintPack.y][first.hintPack.x].applyGraphic(this.litLineTex);

            first = cells[first.pack.y][first.pack.x];
        }
        while ((!first.completed) && (first.packIndex == hint));

        BasicNode glow = this.glowCells[probe.emitterList.y][probe.emitterList.x];
        // first now stands on the tail, whose packIndex is the pair index used for both glows.
        tintByColorIndex(glow, first.packIndex, 1.0F);

        FourColors matrix = new FourColors();
        matrix.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        fade = (ColorTween) ObjectRegistry.superPool.obtain(ColorTween.class);
        fade.setTarget(matrix);
        fade.setDuration(400L);
        probe.addTween(fade);
        probe.applyGraphic(this.litEndTex);

        BasicNode farGlow = this.glowCells[probe.parent2.emitterList.y][probe.parent2.emitterList.x];
        tintByColorIndex(farGlow, first.packIndex, 1.0F);

        fade = (ColorTween) ObjectRegistry.superPool.obtain(ColorTween.class);
        fade.setTarget(matrix);
        fade.setDuration(400L);
        probe.parent2.addTween(fade);
        probe.parent2.applyGraphic(this.litEndTex);
    }
    
    // converts the pointer's screen position into a grid cell, or null when outside the board
    private Point toCell(PointerEvent pointer)
    {
        // Pixel coordinates are scaled to world units and shifted by half the viewport, then
        // measured from the board's top-left corner in cells. Example: cellSize 100 and a point
        // 270 units right of the left edge give gridX 2.7, which is column 2.
        Point cell = this.touchCell;

        float gridY = (this.boardOrigin.y - (pointer.startPoint.y * ObjectRegistry.viewport.height / ObjectRegistry.viewport.pixelHeight - ObjectRegistry.viewport.halfHeight)) / this.cellSize;
        float gridX = (pointer.startPoint.x * ObjectRegistry.viewport.width / ObjectRegistry.viewport.pixelWidth - ObjectRegistry.viewport.halfWidth - this.boardOrigin.x) / this.cellSize;

        // The point is filled before the range check, and the check uses the floats because the
        // int cast truncates toward zero, which would turn -0.4 into column 0.
        cell.set((int) gridX, (int) gridY);

        if (gridX < 0.0F || gridY < 0.0F || gridX >= this.gridSize || gridY >= this.gridSize)
        {
            return null;
        }
        return cell;
    }

    /**
     * Undoes the lit look of a pair that was joined. It walks scratchCells, because placeCell has
     * already cut the live path before calling. Along the committed path, tail included, it hides
     * each backing, drops tweens and retints the segment at full alpha; the walk also stops if it
     * meets another pair. Both glows are then hidden and both endpoints go back to the pair color.
     */
    private void animateDisconnect(int hint)
    {
        SubEmitter starterEnd = pairEnds[hint][0];

        if (scratchCells[starterEnd.emitterList.y][starterEnd.emitterList.x].completed)
        {
            starterEnd = starterEnd.parent2;
        }

        BoardState currentCell = scratchCells[starterEnd.emitterList.y][starterEnd.emitterList.x];

        do
        {
            BasicNode pathNode = this.bgCells[currentCell.hintPack.y][currentCell.hintPack.x];
            pathNode.components.clear();
            pathNode.color.rgba[3] = 0.0F;

            this.pathCells[currentCell.hintPack.y][currentCell.hintPack.x].components.clear();
            tintByColorIndex(this.pathCells[currentCell.hintPack.y][currentCell.hintPack.x], hint, 1.0F);

            if (currentCell.completed)
            {
                break;
            }
            currentCell = scratchCells[currentCell.pack.y][currentCell.pack.x];
        }
        while (currentCell.packIndex == hint);

        BasicNode leftGlow = this.glowCells[starterEnd.emitterList.y][starterEnd.emitterList.x];
        leftGlow.components.clear();
        leftGlow.color.rgba[3] = 0.0F;

        starterEnd.components.clear();
        tintByColorIndex(starterEnd, hint, 1.0F);

        BasicNode rightGlow = this.glowCells[starterEnd.parent2.emitterList.y][starterEnd.parent2.emitterList.x];
        rightGlow.components.clear();
        rightGlow.color.rgba[3] = 0.0F;

        starterEnd.parent2.components.clear();
        tintByColorIndex(starterEnd.parent2, hint, 1.0F);
    }

    /**
     * Sets the resting look of a pair's endpoints from pairDone. A joined pair gets visible glows,
     * the lit texture and white. Otherwise the glows are hidden, the plain texture is tinted with
     * the pair color and tweens are dropped. Unregistered indices are skipped.
     */
    private void updatePairVisual(int hint)
    {
        SubEmitter base = pairEnds[hint][0];

        if (base != null)
        {
            if (this.pairDone[hint])
            {
                this.glowCells[base.emitterList.y][base.emitterList.x].color.rgba[3] = 1.0F;
                this.glowCells[base.parent2.emitterList.y][base.parent2.emitterList.x].color.rgba[3] = 1.0F;

                base.applyGraphic(this.litEndTex);
                base.parent2.applyGraphic(this.litEndTex);

                base.color.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                base.parent2.color.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            else
            {
                this.glowCells[base.emitterList.y][base.emitterList.x].color.rgba[3] = 0.0F;
                this.glowCells[base.parent2.emitterList.y][base.parent2.emitterList.x].color.rgba[3] = 0.0F;

                base.applyGraphic(this.endTex);
                base.parent2.applyGraphic(this.endTex);

                tintByColorIndex(base, base.count, 1.0F);
                tintByColorIndex(base.parent2, base.count, 1.0F);

                base.components.clear();
                base.parent2.components.clear();
            }
        }
    }

    /**
     * Restyles the whole board from cells. The active pair's flag is not recomputed, so a dragged
     * path keeps the flag it had when the drag began (placeCell clears it for a joined pair) even
     * if it reaches the partner endpoint; finishMove marks the join. All 14 pair slots and all 196
     * cells are visited.
     */
    public void refreshBoard()
    {
        this.connectedCount = 0;
        for (int i = 0; i < 14; i++)
        {
            if (i != this.activeColor && updatePairDone(i))
            {
                this.connectedCount++;
            }
            updatePairVisual(i);
        }
        for (int y = 0; y < 14; y++)
        {
            for (int x = 0; x < 14; x++)
            {
                refreshCell(cells[y][x]);
            }
        }
    }

    /**
     * Repaints every fill from the committed board; see refreshFill for how the active pair is
     * left out.
     */
    private void refreshScratch()
    {
        for (int y = 0; y < 14; y++)
        {
            for (int x = 0; x < 14; x++)
            {
                refreshFill(scratchCells[y][x]);
            }
        }
    }

    /**
     * Commits the live board if its pair indices differ from the last committed ones. The previous
     * committed state becomes the newest undo entry: the oldest buffer is taken from the back,
     * overwritten and put at the front. undoDepth grows by one up to the ring size, so after
     * twelve moves it is 10 and the two oldest states are gone. A drag that changes no pair index
     * records nothing.
     */
    private void recordMove()
    {
        if (cellsDiffer(this.scratchCells, this.cells))
        {
            this.undoDepth++;
            this.undoDepth = this.undoDepth > this.undoStack.size() ? this.undoStack.size() : this.undoDepth;
            BoardState[][] snapshot = this.undoStack.removeLast();
            copyCells(this.scratchCells, snapshot);
            this.undoStack.addFirst(snapshot);
            copyCells(this.cells, this.scratchCells);
        }
    }

    /**
     * Builds a standalone scene of a level: backdrop, grid lines and endpoint dots, all shifted
     * right by previewOffsetX, which it sets to 300 density-scaled units past the viewport width.
     * It leaves cells and the pair arrays alone, but it sets cellSize for the previewed size,
     * which setCellCenter then uses. Colors advance only for non-null pairs.
     */
    public SceneList createPreview(Level level)
    {
        int size = level.number;
        SceneList preview = new SceneList();
        FlowGame.previewOffsetX = ObjectRegistry.viewport.width + 300.0F * ObjectRegistry.viewport.density;
        this.cellSize = this.boardWidth / size;

        BasicNode bg = new BasicNode();
        Graphic bgTex = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("boardbg"));
        bg.applyGraphic(bgTex);
        bg.scale.setValue(this.boardWidth / bgTex.getWidth());
        bg.color.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        bg.setPosition(FlowGame.previewOffsetX, this.boardOrigin.y - bg.getScaledHalfHeight());
        preview.add(bg);

        // size + 1 lines bound size rows, and line i sits i cells below the top, so a 5 by 5 level
        // gets six horizontal lines.
        for (int i = 0; i < size + 1; i++)
        {
            BasicNode line = new BasicNode();
            line.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("lineh")));
            line.scale.setValue(1.0F / ObjectRegistry.viewport.density);
            line.scale.setTargetValue(this.boardWidth / line.getPixelWidth());
            line.setPosition(FlowGame.previewOffsetX, this.boardOrigin.y - i * this.cellSize);
            line.color.setColor(1.0F, 1.0F, 1.0F, 0.4F);
            preview.add(line);
        }

        for (int i = 0; i < size + 1; i++)
        {
            BasicNode line = new BasicNode();
            line.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("linev")));
            line.scale.setValue(1.0F / ObjectRegistry.viewport.density);
            line.scale.setSmoothStep(this.boardWidth / line.getPixelWidth());
            // The y expression reduces to boardCenterY minus halfHeight, which equals
            // boardOrigin.y minus half the board width, the board's vertical middle.
            line.setPosition(this.boardOrigin.x + i * this.cellSize + FlowGame.previewOffsetX,
                            FlowGame.boardCenterY - ObjectRegistry.viewport.halfHeight + this.boardWidth / 2.0F - this.boardWidth / 2.0F);
            line.color.setColor(1.0F, 1.0F, 1.0F, 0.4F);
            preview.add(line);
        }

        // Same formula as dotScale in loadLevel: proportional to cellSize over the segment
        // texture's pixel width, so dots shrink as the grid grows.
        float endScale = this.cellSize * 2.47F / this.pathCells[0][0].getPixelWidth();
        int color = 0;

        for (PathPair pair : level.paths)
        {
            if (pair != null)
            {
                SubEmitter start = new SubEmitter();
                start.applyGraphic(this.endTex);
                start.color.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                start.emitterList.set((int) pair.startNode.point.x, (int) pair.startNode.point.y);
                preview.add(start);

                SubEmitter end = new SubEmitter();
                end.applyGraphic(this.endTex);
                end.color.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                end.emitterList.set((int) pair.endNode.point.x, (int) pair.endNode.point.y);
                preview.add(end);

                start.count = color;
                end.count = color;
                tintByColorIndex(start, start.count, 1.0F);
                tintByColorIndex(end, end.count, 1.0F);

                start.parent2 = end;
                end.parent2 = start;

                // setCellCenter gives board positions, and the x shift then moves each dot onto
                // the preview.
                setCellCenter(start.position, start.emitterList.x, start.emitterList.y);
                setCellCenter(end.position, end.emitterList.x, end.emitterList.y);
                start.setPosition(start.position.x + FlowGame.previewOffsetX, start.position.y);
                end.setPosition(end.position.x + FlowGame.previewOffsetX, end.position.y);

                start.scale.setValue(endScale * 1.3F);
                end.scale.setValue(endScale * 1.3F);
                color++;
            }
        }
        return preview;
    }

    /**
     * Returns the board to an empty state while keeping the current endpoints. Both boards and
     * every undo buffer are emptied, all sprites hidden, and flags and counters zeroed.
     * activeColor is cleared before refreshBoard, so every pair's flag is recomputed, all false on
     * an empty board. Glow slots are null at cells without an endpoint, hence the check.
     */
    public void resetBoard()
    {
        resetCells(this.cells);
        resetCells(this.scratchCells);

        for (int y = 0; y < 14; y++)
        {
            for (int x = 0; x < 14; x++)
            {
                this.pathCells[y][x].color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                this.fillCells[y][x].color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                this.bgCells[y][x].color.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                if (this.glowCells[y][x] != null)
                {
                    this.glowCells[y][x].color.rgba[3] = 0.0F;
                }
            }
        }

        for (int i = 0; i < this.undoStack.size(); i++)
        {
            resetCells(this.undoStack.get(i));
        }

        for (int i = 0; i < 14; i++)
        {
            this.pairDone[i] = false;
        }

        this.undoDepth = 0;
        this.moveCount = 0;
        this.activeColor = -1;
        refreshBoard();
        this.lastColor = -2;
        this.hintsUsed = 0;
        this.locked = false;
        this.autoSolving = false;
        // The shown move count goes back to 0 through levelScreen.
        FlowGame.levelScreen.setTargetMoves(this.moveCount);
        this.startMarker.color.rgba[3] = 0.0F;
        this.connectedCount = 0;
        this.gameBGClean.color.rgba[3] = 0.0F;
        this.gameBG.color.rgba[3] = 0.3F;
    }

    /**
     * Registers one pair under index pathCount, then increments it. The two endpoints point at
     * each other through parent2, store their cell in emitterList and their pair index in count,
     * and are entered in pairEnds and at their cells in pipeEnds. dotScale and cellSize must
     * already hold the level's values, and the arrays fit at most 14 pairs. Each endpoint gets a
     * glow at 1.5 times its scale, tinted but at alpha 0 until the pair is joined.
     */
    public void addPair(int startX, int startY, int endX, int endY)
    {
        SubEmitter start = new SubEmitter();
        start.applyGraphic(this.endTex);
        start.color.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        start.emitterList.set(startX, startY);

        SubEmitter end = new SubEmitter();
        end.applyGraphic(this.endTex);
        end.color.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        end.emitterList.set(endX, endY);

        start.count = this.pathCount;
        end.count = this.pathCount;
        tintByColorIndex(start, start.count, 1.0F);
        tintByColorIndex(end, end.count, 1.0F);

        start.parent2 = end;
        end.parent2 = start;

        setCellCenter(start.position, start.emitterList.x, start.emitterList.y);
        setCellCenter(end.position, end.emitterList.x, end.emitterList.y);

        this.pairEnds[this.pathCount][0] = start;
        this.pairEnds[this.pathCount][1] = end;
        this.pipeEnds[start.emitterList.y][start.emitterList.x] = start;
        this.pipeEnds[end.emitterList.y][end.emitterList.x] = end;

        start.scale.setValue(this.dotScale * 1.3F);
        end.scale.setValue(this.dotScale * 1.3F);

        BasicNode startGlow = new BasicNode();
        startGlow.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("startingglow")));
        startGlow.setPositionVector(start.position);
        startGlow.scale.setValue(start.scale.getValue() * 1.5F);
        tintByColorIndex(startGlow, start.count, 0.0F);
        this.glowCells[start.emitterList.y][start.emitterList.x] = startGlow;

        BasicNode endGlow = new BasicNode();
        endGlow.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("startingglow")));
        endGlow.setPositionVector(end.position);
        // The end glow takes the start's scale, which equals the end's.
        endGlow.scale.setValue(start.scale.getValue() * 1.5F);
        tintByColorIndex(endGlow, end.count, 0.0F);
        this.glowCells[end.emitterList.y][end.emitterList.x] = endGlow;

        this.pathCount++;
    }

    /**
     * Restores a cell, and from there its committed path, from scratchCells once a drag no longer
     * covers it. It acts only if the committed board had a pair here, the live cell is empty, that
     * pair is not being dragged, and the committed predecessor still holds that pair live. The
     * cell and its predecessor get their committed states back, which relinks the predecessor to
     * it. Example: blue committed along A, B, C, D and cut at B leaves A as tail. When the drag
     * backs off B, B is restored with A relinked, then C and D follow, stopping at D, the
     * committed tail.
     */
    public void settleCell(Point hint)
    {
        BoardState baseCell = cells[hint.y][hint.x];
        BoardState baseScrap = scratchCells[hint.y][hint.x];
        BoardState pairCell = null;

        if (baseScrap.allPack.x != -1)
        {
            pairCell = cells[baseScrap.allPack.y][baseScrap.allPack.x];
        }

        if ((baseScrap.packIndex != -1) && (baseCell.packIndex == -1) &&
                        (baseScrap.packIndex != this.activeColor) && (pairCell != null) && (pairCell.packIndex == baseScrap.packIndex))
        {

            copyCell(baseScrap, baseCell);

            if (baseScrap.allPack.x != -1)
            {
                copyCell(scratchCells[baseScrap.allPack.y][baseScrap.allPack.x], pairCell);

                if (cells[baseScrap.pack.y][baseScrap.pack.x].packIndex != baseScrap.packIndex)
                {
                    baseCell.completed = true;
                }

            }


            if (!baseScrap.completed)
            {
                settleCell(baseScrap.pack);
            }
        }
    }

    /**
     * During a drag, steps the active path toward the cell under the finger whenever that cell
     * changes; positions off the board are ignored. routePath returns at once while no pair is
     * active.
     */
    public void onTouchMove(PointerEvent pointer)
    {
        if (!this.locked)
        {
            Point cell = toCell(pointer);
            if (cell != null)
            {
                this.startMarker.position.setFromVector2(pointer.startPoint);
            }
            if ((this.lastTouched.x >= 0) && (cell != null) && ((cell.x != this.lastTouched.x) || (cell.y != this.lastTouched.y)))
            {
                routePath(this.lastTouched, cell);
            }
        }
    }

    /**
     * Example: boardWidth 500 on a 5 by 5 grid gives cellSize 100 and origin x -250, so column 2
     * is centered at x 0, and row 0 is centered half a cell below the top.
     */
    public void setCellCenter(Vector3 point, int column, int row)
    {
        point.x = this.boardOrigin.x + this.cellSize / 2.0F + this.cellSize * column;
        point.y = this.boardOrigin.y - this.cellSize / 2.0F - this.cellSize * row;
    }

    /**
     * Tells whether pair color's live path has as many cells as its solution. The walk starts at
     * the endpoint that is not the tail, counting it as 1 and adding each cell it reaches, tail
     * included; the solution count is the length of the sibling chain. Only counts are compared,
     * not positions. A pair with no path counts 1, and an unregistered pair returns false.
     */
    public boolean isPathFull(int color)
    {
        boolean full = true;
        SubEmitter start = this.pairEnds[color][0];

        if (start != null)
        {
            BoardState first = cells[start.emitterList.y][start.emitterList.x];
            BoardState second = cells[start.parent2.emitterList.y][start.parent2.emitterList.x];
            BoardState current = !first.completed ? first : second;

            int length = 1;
            while ((!current.completed) && (current.packIndex == color))
            {
                current = cells[current.pack.y][current.pack.x];
                length++;
            }

            PathNode node = this.pathList.get(color).startNode;
            int solutionLength = 0;
            for (; node != null; node = node.sibling)
            {
                solutionLength++;
            }

            if (length != solutionLength)
            {
                full = false;
            }
            return full;
        }
        return false;
    }

    /**
     * Moves the active path from cell from to cell to and reports whether the step was taken.
     * Entering an empty cell extends the path, entering another pair's cell cuts that pair and
     * extends, and entering a cell of the active path trims back to it. Steps out of a cell that
     * is neither on the active path nor one of its endpoints are refused, as are steps onto or out
     * of another pair's endpoint. On success lastTouched moves to the target.
     */
    public boolean routePath(Point from, Point to)
    {
        if (this.activeColor == -1)
        {
            return false;
        }
        if ((from == null) || (to == null))
        {
            return false;
        }

        BoardState targetCell = cells[to.y][to.x];
        BoardState sourceCell = cells[from.y][from.x];

        SubEmitter fromEnd = pipeEnds[from.y][from.x];
        SubEmitter toEnd = pipeEnds[to.y][to.x];

        // Once both endpoints hold the active pair, leaving an endpoint into a cell not on the
        // path is refused, so a joined path can only be trimmed, not grown past an endpoint.
        if ((fromEnd != null) && (cells[fromEnd.parent2.emitterList.y][fromEnd.parent2.emitterList.x].packIndex == this.activeColor) &&
                        (targetCell.packIndex != this.activeColor))
        {
            return false;
        }

        if (targetCell.packIndex != this.activeColor)
        {
            int gapX = Math.abs(from.x - to.x);
            int gapY = Math.abs(from.y - to.y);

            // The same cell counts as success with nothing to do.
            if ((gapX == 0) && (gapY == 0))
            {
                return true;
            }

            // cells that are not adjacent are reached one step at a time, alternating the axis
            if (gapX + gapY >= 2)
            {
                // A mostly vertical jump, gapY over twice gapX, sets parity so the first try is
                // vertical, and a mostly horizontal one makes it horizontal; otherwise the last
                // parity stays and steps alternate. Example: from (0, 0) to (0, 3), 3 / 2 = 1 > 0
                // gives parity 0, which becomes 1 after the increment, so the first step goes to
                // (0, 1).
                if (gapY / 2 > gapX)
                {
                    lastParity = 0;
                }
                else if (gapX / 2 > gapY)
                {
                    lastParity = 1;
                }
                Point cell = new Point();

                // Each try takes one step on its axis. If that step fails, the other axis is
                // tried, and if both fail the jump fails. Once a first step succeeds, the result
                // is whatever the rest of the route returns, with no fallback.
                for (int i = 0; i < 2; i++)
                {
                    lastParity += 1;

                    switch (lastParity % 2)
                    {
                        case 0:
                            if (gapX > 0)
                            {
                                cell.set((int) (from.x + Math.signum(to.x - from.x)), from.y);
                                if (routePath(from, cell))
                                {
                                    return routePath(cell, to);
                                }
                            }
                            break;
                        case 1:
                            if (gapY > 0)
                            {
                                cell.set(from.x, (int) (from.y + Math.signum(to.y - from.y)));
                                if (routePath(from, cell))
                                {
                                    return routePath(cell, to);
                                }
                            }
                            break;
                    }
                }
                return false;
            }
        }
        // The checks from here on apply to single steps and to trimming back onto the path.
        if ((sourceCell.packIndex != this.activeColor) && (fromEnd == null))
        {
            return false;
        }
        if ((fromEnd != null) && (fromEnd.count != this.activeColor))
        {
            return false;
        }
        if ((toEnd != null) && (toEnd.count != this.activeColor))
        {
            return false;
        }
        
        setCellCenter(this.tmpPoint, to.x, to.y);

        if (FlowGame.particlesEnabled)
        {
            // fewer sparks on the larger groups
            int sparkCount = 2;
            // Example: currentSize 5 gives 4 sparks, 7 gives 3, and 9 keeps 2.
            if (FlowGame.currentSize <= 7)
            {
                sparkCount = FlowGame.currentSize > 6 ? 3 : 4;
            }
            EffectFactory.spawnSparkBurstCount(this.tmpPoint.x, this.tmpPoint.y, this.activeColor, sparkCount);
        }
        
        // Crossing another pair plays the break sound if that pair was joined, then cuts it from
        // its previous cell, freeing this cell and everything after it; scratchCells still hold
        // the cut part for settleCell.
        if ((targetCell.packIndex != -1) && (targetCell.packIndex != this.activeColor))
        {
            if (this.pairDone[targetCell.packIndex])
            {
                ObjectRegistry.soundSystem.play(FlowGame.breakSound, false, 1.0F, 1.0F);
            }
            unlinkCell(targetCell, true, false);

        }
        else if ((targetCell.packIndex != -1) && (targetCell.packIndex == this.activeColor))
        {
            // Backing onto the active path clears everything after the target, offers each freed
            // cell to settleCell, and leaves the target as the tail.
            unlinkCell(targetCell, false, true);
            this.lastTouched.set(to.x, to.y);
            refreshBoard();
            return true;
        }
        
        // The old tail links forward to the target, and the target becomes the new tail with a
        // back link.
        sourceCell.pack.set(to.x, to.y);
        sourceCell.packIndex = this.activeColor;
        sourceCell.completed = false;

        targetCell.packIndex = this.activeColor;
        targetCell.completed = true;
        targetCell.allPack.set(from.x, from.y);

        this.lastTouched.set(to.x, to.y);

        refreshBoard();
        
        return true;
    }

    /**
     * Runs on a full board. In time trial it counts the solve and moves straight to the next
     * level; otherwise it pauses touch input and starts the overlay fade.
     */
    public void onLevelEnd()
    {
        if (FlowGame.timeTrialMode)
        {
            FlowGame.puzzleScreen.solvedCount++;
            FlowGame.puzzleScreen.nextLevel();
        }
        else
        {
            TouchHandler.setPaused(true);
            fadeInOverlay();
        }
    }

    /**
     * Sets up a level whose side is level.number. Order matters: gridSize bounds loops inside
     * resetBoard, and clearArrays empties glowCells before resetBoard reads them. cellSize and
     * dotScale must be set before addPair places and scales the endpoints, and pathCount starts at
     * 0 so pairs are numbered from 0.
     */
    public void loadLevel(Level level)
    {
        int size = level.number;
        this.activeColor = -1;
        this.pathCount = 0;
        this.gridSize = size;
        clearArrays();
        resetBoard();
        this.effectList.clear();
        this.cellSize = this.boardWidth / size;
        this.pathList = level.paths;

        for (int i = 0; i < size + 1; i++)
        {
            BasicNode line = new BasicNode();
            line.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("lineh")));
            line.scale.setValue(1.0F / ObjectRegistry.viewport.density);
            line.scale.setTargetValue(this.boardWidth / line.getPixelWidth());
            line.setPosition(0.0F, this.boardOrigin.y - i * this.cellSize);
            line.color.setColor(1.0F, 1.0F, 1.0F, 0.4F);
            this.effectList.pushBack(line);
        }

        for (int i = 0; i < size + 1; i++)
        {
            BasicNode line = new BasicNode();
            line.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("linev")));
            line.scale.setValue(1.0F / ObjectRegistry.viewport.density);
            line.scale.setSmoothStep(this.boardWidth / line.getPixelWidth());
            line.setPosition(this.boardOrigin.x + i * this.cellSize,
                            FlowGame.boardCenterY - ObjectRegistry.viewport.halfHeight + this.boardWidth / 2.0F - this.boardWidth / 2.0F);
            line.color.setColor(1.0F, 1.0F, 1.0F, 0.4F);
            this.effectList.pushBack(line);
        }

        this.dotScale = this.cellSize * 2.47F / this.pathCells[0][0].getPixelWidth();
        // Example: a 7×7 level gives a boardScaleY of about 0.714 (5/7).
        FlowGame.boardScaleY = 5.0F / size;

        for (int y = 0; y < size; y++)
        {
            for (int x = 0; x < size; x++)
            {
                // Each fill is scaled to exactly one cell's width.
                this.fillCells[y][x].scale.setTargetValue(this.boardWidth / size / this.fillCells[y][x].getPixelWidth());
                this.fillCells[y][x].scale.setSmoothStep(this.boardWidth / size / this.fillCells[y][x].getPixelWidth());
                // Segments and backings share the endpoints' base scale.
                this.pathCells[y][x].scale.setValue(this.dotScale);
                this.bgCells[y][x].scale.setValue(this.dotScale);
                setCellCenter(this.fillCells[y][x].position, x, y);
            }
        }

        // Pairs are numbered in list order, so pair i is checked against solution path i of
        // pathList.
        for (PathPair pair : level.paths)
        {
            addPair((int) pair.startNode.point.x, (int) pair.startNode.point.y, (int) pair.endNode.point.x, (int) pair.endNode.point.y);
        }
    }

    /**
     * Ends a drag: hides the marker and commits the move if a pair was active.
     */
    public void onTouchUp(PointerEvent pointer)
    {
        if (!this.locked)
        {
            this.startMarker.color.rgba[3] = 0.0F;
            if (this.activeColor != -1)
            {
                finishMove();
            }
        }
    }

    /**
     * Scores a solved level and opens the end dialog. Three stars need moves no greater than the
     * pair count, so 5 pairs in 5 moves give 3 stars and in 6 moves give 2. On the last board of
     * its group, the dialog state depends only on the full version flag and whether a next board
     * exists; otherwise it shows the star result with the move count. Input is then locked, the
     * score saved and the buttons faded.
     */
    public void completeLevel()
    {
        int stars;
        if (this.moveCount <= this.pathCount)
        {
            stars = 3;
        }
        else
        {
            stars = 2;
        }

        LevelGroup group = FlowGame.classicPacks.getPack(FlowGame.currentPack).getBoard(FlowGame.currentSize);

        if (PixelEngineSettings.fullVersion && FlowGame.currentBoardIndex + 1 >= group.getLevelCount())
        {
            if (FlowGame.hasNextClassicBoard())
            {
                FlowGame.levelEndDialog.setState(4);
            }
            else
            {
                FlowGame.levelEndDialog.setState(5);
            }
        }
        else if (!PixelEngineSettings.fullVersion && FlowGame.currentBoardIndex + 1 >= group.getLevelCount())
        {
            if (FlowGame.hasNextClassicBoard())
            {
                FlowGame.levelEndDialog.setState(10);
            }
            else
            {
                FlowGame.levelEndDialog.setState(11);
            }
        }
        else if (stars == 3)
        {
            FlowGame.levelEndDialog.moves = this.moveCount;
            FlowGame.levelEndDialog.setState(0);
        }
        else if (stars == 2)
        {
            FlowGame.levelEndDialog.moves = this.moveCount;
            FlowGame.levelEndDialog.setState(1);
        }

        FlowGame.levelEndDialog.scheduleUpdate();
        this.locked = true;
        ((GameDatabase) ObjectRegistry.gameDatabase).saveScore(FlowGame.classicLevels.packId, FlowGame.currentSize, FlowGame.currentBoardIndex, stars, this.moveCount);
        FlowGame.levelScreen.updateStars(stars);
        FlowGame.gameScreen.fadeOutButtons();
        FlowGame.levelEndDialog.setQueued(false);
    }

    /**
     * Starts a drag at the touched cell. The marker appears at the finger only when placeCell
     * accepts the cell, tinted with the pair color at alpha 0.3.
     */
    public void onTouchDown(PointerEvent pointer)
    {
        if (!this.locked)
        {
            Point cell = toCell(pointer);
            if ((cell != null) && placeCell(cell.x, cell.y))
            {
                this.startMarker.position.setFromVector2(pointer.startPoint);
                tintByColorIndex(this.startMarker, this.activeColor, 0.3F);
            }
        }
    }

    /**
     * Flashes the backdrop: its alpha is set to 0.3 and a 200 ms AlphaFade toward 1 is added.
     */
    public void pulseBoard()
    {
        AlphaFade pulse = (AlphaFade) ObjectRegistry.superPool.obtain(AlphaFade.class);
        pulse.advance(0L);
        pulse.setDuration(200L);
        pulse.setTargetAlpha(1.0F);
        this.gameBG.color.rgba[3] = 0.3F;
        this.gameBG.addTween(pulse);
    }

    /**
     * Shows the clean backdrop at full alpha and adds a 500 ms FloatTween with end value 0;
     * OverlayFadeTask is set as its callback.
     */
    public void fadeInOverlay()
    {
        FloatTween fade = (FloatTween) ObjectRegistry.superPool.obtain(FloatTween.class);
        fade.setDelay(0L);
        fade.setDuration(500L);
        fade.setEndValue(0.0F);
        this.gameBGClean.color.rgba[3] = 1.0F;
        this.gameBGClean.addTween(fade);
        fade.setCallback(new OverlayFadeTask(this));
    }

    /**
     * Commits a drag. A move counts only when its pair differs from the last one moved, so
     * dragging red, red, then blue counts two moves. It then sets pairBroken, commits the board to
     * scratch and the undo ring, and checks for a join. If the drag stopped on an endpoint whose
     * partner holds the same pair, it plays the join effects and checks for a full board or for
     * all pairs joined.
     */
    public void finishMove()
    {
        if (this.lastColor != this.activeColor)
        {
            this.moveCount += 1;
            FlowGame.levelScreen.setTargetMoves(this.moveCount);
            this.lastColor = this.activeColor;
        }

        // pairBroken is set when a pair that was done before this move is now broken and it
        // is not the color that was moved.
        FlowGame.pairBroken = false;
        for (int i = 0; i < this.pathCount; i++)
        {
            if (this.pairDonePrev[i] && !this.pairDone[i] && i != this.activeColor)
            {
                FlowGame.pairBroken = true;
            }
            this.pairDonePrev[i] = this.pairDone[i];
        }


        // activeColor is cleared before refreshScratch, so the pair just moved gets its fills
        // back.
        this.activeColor = -1;

        recordMove();
        refreshScratch();

        SubEmitter last = this.pipeEnds[this.lastTouched.y][this.lastTouched.x];

        if ((last != null) && (cells[last.parent2.emitterList.y][last.parent2.emitterList.x].packIndex == last.count))
        {

            pulseBoard();

            if (FlowGame.particlesEnabled)
            {
                EffectFactory.spawnSparkBurst(last.position.x, last.position.y, last.count);
            }

            EffectFactory.spawnNova(last.position.x, last.position.y, last.count, FlowGame.gameScreen.effectGroup);
            animateConnect(last.count);

            this.pairDone[last.count] = true;
            // Both flags are set together, so the next finishMove does not report this pair as
            // broken.
            this.pairDonePrev[last.count] = this.pairDone[last.count];

            int fillCount = 0;

            for (int y = 0; y < 14; y++)
            {
                for (int x = 0; x < 14; x++)
                {
                    if (cells[y][x].packIndex != -1)
                    {
                        fillCount++;
                    }
                }
            }
            // A win needs every live cell filled, e.g. 49 on a 7 by 7 board. Outside time trial,
            // all pairs joined with cells still empty opens dialog state 9 instead.
            if (fillCount == this.gridSize * this.gridSize)
            {
                Logger.debug("Flow Free", "WIN!");
                onLevelEnd();
            }
            else if (!FlowGame.timeTrialMode)
            {
                int donePairs = 0;
                for (int p = 0; p < this.pathCount; p++)
                {
                    if (this.pairDone[p])
                    {
                        donePairs++;
                    }
                }

                if (donePairs == this.pathCount)
                {
                    FlowGame.levelEndDialog.setState(9);
                    FlowGame.levelEndDialog.setQueued(false);
                    FlowGame.levelEndDialog.scheduleUpdate();
                    this.locked = true;
                    FlowGame.gameScreen.fadeOutButtons();
                }
            }
            
            ConnectSounds.playRandomConnect();
        }
        this.lastTouched.set(-1, -1);
    }
    
    /**
     * Per-frame step: advances the backdrops, grid lines, endpoints and the live area's fills and
     * segments, then the auto-solver and the overlay delay.
     */
    public void update()
    {
        this.gameBG.update();
        this.gameBGClean.update();

        BasicNode ent;
        // The next link is read before the node's update runs.
        for (PoolNode n = this.effectList.first(); n != null; )
        {
            ent = (BasicNode) n.value;
            n = n.next;
            ent.update();
        }

        int hint = 0;

        // Endpoints are visited in index order, stopping at the first empty slot.
        while ((hint < this.pathCount) && (this.pairEnds[hint][0] != null))
        {
            this.pairEnds[hint][0].update();
            this.pairEnds[hint][1].update();
            hint++;
        }

        for (int y = 0; y < this.gridSize; y++)
        {
            for (int x = 0; x < this.gridSize; x++)
            {
                this.fillCells[y][x].update();
                this.pathCells[y][x].update();
            }
        }
        // Auto-solve routes one solution step on each frame where flashOn is set, and may cut
        // other pairs on the way. When the chain ends, finishMove commits and counts the move, and
        // input is unlocked.
        if ((this.autoSolving) && (ObjectRegistry.loaderTimer.flashOn) && (this.solveStep != null))
        {
            if (this.solveStep.sibling != null)
            {
                routePath(new Point((int) this.solveStep.point.x, (int) this.solveStep.point.y),
                                new Point((int) this.solveStep.sibling.point.x, (int) this.solveStep.sibling.point.y));
                this.solveStep = this.solveStep.sibling;
            }
            else
            {
                finishMove();
                this.autoSolving = false;
                this.locked = false;
            }
        }
        // waitingTimer gates a one-shot 300 ms delay that ends in fadeInOverlay.
        if (this.waitingTimer)
        {
            this.delayTimer.accumulate();
            if (this.delayTimer.isFinished())
            {
                fadeInOverlay();
                this.waitingTimer = false;
            }
        }
    }
    
    /**
     * Draw order, back to front: grid lines, background, cell fills, glows and lit path
     * backgrounds, end points, path segments, then the finger marker. Invisible fills and
     * segments are skipped.
     */
    public void draw()
    {
        BasicNode n;
        for (PoolNode node = this.effectList.first(); node != null; )
        {
            n = (BasicNode) node.value;
            node = node.next;
            n.refreshBounds();
        }
        
        this.gameBG.refreshBounds();
        this.gameBGClean.refreshBounds();

        int y;
        int x;
        for (y = 0; y < this.gridSize; y++)
        {
            for (x = 0; x < this.gridSize; x++)
            {
                if (this.fillCells[y][x].color.rgba[3] > 0.0F)
                {
                    this.fillCells[y][x].refreshBounds();
                }
            }
        }

        for (y = 0; y < this.gridSize; y++)
        {
            for (x = 0; x < this.gridSize; x++)
            {
                // Glow slots are null at cells without an endpoint.
                if (this.glowCells[y][x] != null)
                {
                    this.glowCells[y][x].refreshBounds();
                }
                if (this.bgCells[y][x].color.rgba[3] > 0.0F)
                {
                    this.bgCells[y][x].refreshBounds();
                }
            }
        }

        int hint = 0;
        while ((hint < this.pathCount) && (this.pairEnds[hint][0] != null))
        {
            this.pairEnds[hint][0].refreshBounds();
            this.pairEnds[hint][1].refreshBounds();
            hint++;
        }

        for (y = 0; y < this.gridSize; y++)
        {
            for (x = 0; x < this.gridSize; x++)
            {
                if (this.pathCells[y][x].color.rgba[3] > 0.0F)
                {
                    this.pathCells[y][x].refreshBounds();
                }
            }
        }

        this.startMarker.refreshBounds();
    }

    /**
     * Fades the board in over 350 ms. Each faded element's current alpha becomes its tween's end
     * value, its alpha is set to 0, and a FloatTween brings it back. Touch input stays paused
     * until PauseTask, the callback on the backdrop tween. Fills and segments are faded only when
     * visible; backings, glows and the marker are not faded.
     */
    public void fadeInAll()
    {
        FloatTween overlay = new FloatTween();
        // The end value is read before alpha is zeroed; in the other order the tween would end at
        // 0.
        overlay.setEndValue(this.gameBG.color.rgba[3]);
        overlay.setDuration(350L);

        this.gameBG.color.rgba[3] = 0.0F;
        this.gameBG.addTween(overlay);
        TouchHandler.setPaused(true);
        overlay.setCallback(new PauseTask(this));

        BasicNode n;
        for (PoolNode node = this.effectList.first(); node != null; )
        {
            n = (BasicNode) node.value;
            node = node.next;
            FloatTween anim = new FloatTween();
            anim.setEndValue(n.color.rgba[3]);
            anim.setDuration(350L);
            n.color.rgba[3] = 0.0F;
            n.addTween(anim);
        }

        int y;
        int x;
        for (y = 0; y < this.gridSize; y++)
        {
            for (x = 0; x < this.gridSize; x++)
            {
                if (this.fillCells[y][x].color.rgba[3] > 0.0F)
                {
                    FloatTween filled = new FloatTween();
                    filled.setEndValue(this.fillCells[y][x].color.rgba[3]);
                    filled.setDuration(350L);

                    this.fillCells[y][x].color.rgba[3] = 0.0F;
                    this.fillCells[y][x].addTween(filled);
                }
            }
        }

        int hint = 0;
        while ((hint < this.pathCount) && (this.pairEnds[hint][0] != null))
        {
            FloatTween leftEnd = new FloatTween();
            leftEnd.setEndValue(this.pairEnds[hint][0].color.rgba[3]);
            leftEnd.setDuration(350L);

            this.pairEnds[hint][0].color.rgba[3] = 0.0F;
            this.pairEnds[hint][0].addTween(leftEnd);

            FloatTween rightEnd = new FloatTween();
            rightEnd.setEndValue(this.pairEnds[hint][1].color.rgba[3]);
            rightEnd.setDuration(350L);

            this.pairEnds[hint][1].color.rgba[3] = 0.0F;
            this.pairEnds[hint][1].addTween(rightEnd);

            hint++;
        }

        for (y = 0; y < this.gridSize; y++)
        {
            for (x = 0; x < this.gridSize; x++)
            {
                if (this.pathCells[y][x].color.rgba[3] > 0.0F)
                {
                    FloatTween pathAlpha = new FloatTween();
                    pathAlpha.setEndValue(this.pathCells[y][x].color.rgba[3]);
                    pathAlpha.setDuration(350L);

                    this.pathCells[y][x].color.rgba[3] = 0.0F;
                    this.pathCells[y][x].addTween(pathAlpha);
                }
            }
        }
    }
    
    /**
     * Restores the newest undo entry into both boards, so live and committed states match, then
     * empties that buffer and returns it to the back of the ring. Nothing happens at depth 0.
     * refreshBoard recomputes pairDone, and moveCount is left as it is.
     */
    public void undoMove()
    {
        if (this.undoDepth > 0)
        {
            this.undoDepth -= 1;
            BoardState[][] old = this.undoStack.removeFirst();

            copyCells(old, this.cells);
            copyCells(old, this.scratchCells);
            resetCells(old);

            this.undoStack.add(old);
            
            refreshBoard();
            refreshScratch();
        }
    }

    /**
     * Starts auto-solving the first pair that is not both joined and of solution length, spending
     * one hint. If every pair passes both tests, nothing happens. With a hint available, the pair
     * restarts at its solution's first node, input locks, and update routes one step at a time.
     * Without one, an end dialog state opens and input locks. The return value is true only when a
     * hint was spent.
     */
    public boolean tryHint()
    {
        boolean hinted = false;
        if ((!this.locked) && (!this.autoSolving))
        {
            int hint = 0;

            // first path that is not yet connected along its solution
            while ((hint < this.pathCount) && this.pairDone[hint] && isPathFull(hint))
            {
                hint++;
            }

            if (hint == this.pathCount)
            {
                hint = -1;
            }
            if (hint != -1)
            {
                if (((GameDatabase) ObjectRegistry.gameDatabase).consumeHint() == true)
                {
                    FlowGame.hintCount = (FlowGame.hintCount - 1);
                    FlowGame.gameScreen.positionHints(FlowGame.hintCount);
                    this.solveStep = this.pathList.get(hint).startNode;

                    // If the first node's cell is neither a path cell nor an endpoint, placeCell
                    // changes nothing and activeColor stays at hint.
                    this.activeColor = hint;

                    PathNode start = this.solveStep;

                    placeCell((int) start.point.x, (int) start.point.y);

                    this.startMarker.color.rgba[3] = 0.0F;

                    this.locked = true;
                    this.autoSolving = true;

                    this.hintsUsed += 1;
                    return true;
                }
                // Which out-of-hints dialog opens depends on the share feature and a stored
                // preference flag.
                if ((FlowGame.facebookEnabled) && (!EngineUtils.getBooleanPreference(FacebookShare.invitedFlagKey)))
                {
                    FlowGame.levelEndDialog.setState(13);
                }
                else
                {
                    FlowGame.levelEndDialog.setState(12);
                }
                FlowGame.levelEndDialog.scheduleUpdate();
                this.locked = true;
            }
        }
        return hinted;
    }

    
    /**
     * Forgets the previous level's endpoints and glows and stops any pending overlay delay;
     * loadLevel calls it before adding the new pairs.
     */
    public void clearArrays()
    {
        for (int y = 0; y < 14; y++)
        {
            for (int x = 0; x < 14; x++)
            {
                this.pipeEnds[y][x] = null;
                this.glowCells[y][x] = null;
            }
        }
        for (int i = 0; i < this.pairEnds.length; i++)
        {
            this.pairEnds[i][0] = null;
            this.pairEnds[i][1] = null;
        }
        this.waitingTimer = false;
    }
}
