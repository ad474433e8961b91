/*
 * Drives the game offscreen, one frame per paint call into a 640x480 image, and checks the state
 * that Boulder and Map expose. setUp resets Boulder's static text lines, map and sprites before
 * each test, so every test starts on a freshly painted title screen. The press, hold and play
 * helpers feed key events and paint frames, and start and startLevel chain them to reach a level
 * in play. The tests expect gamestate 0 on the title, 3 on a level intro, 10 in play, 1 on game
 * over and 2 after the last level.
 */
import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

// The jobs of the game, played through Boulder and Map as Boulder.main joins them.
public class BoulderTest {
  // Moves that finish each shipped level from its start cell: U, D, L, R, one cell a frame.
  static final String[] solutions={
    "RRRRRRRRRRDDLLLLLLDDDDLRRRRRRUURDDRRRR",
    "DRRRRRRRDDDLRRRRRURRRRUUDDDULLLLDDDDDLLLLULULLLLDDDRRRRRRRRRRRRU",
    "DRRRRRRRRRRRRRRRRRDDDDLLLLLLLLLLLLLLLLDDDRRRRRRRRRRRR",
    "DRRRDDLLLDDDDRRULLDDDRRRRURRDRRURUULUUUULUURRRDRRDDDRRUURUULRRDDDDDDLLRRDDDLLU",
    "DDRURRRDRDDDDLLURDDDDLLULLDDDRRRRUUUUUUUUUURRRRRRRDDDDDDDLLUURUULRDDDDDRDDLLRUUUUUUURURRRUR"
      +"RRRRUULLRRRDDDDDRDDDLULLLLLLURRRLLLDDDDDRRURRR"};

  Boulder game;
  /**
   * Every paint draws through g into this image, so tests can read its pixels.
   */
  BufferedImage screen=new BufferedImage(640,480,BufferedImage.TYPE_INT_RGB);
  Graphics g=screen.getGraphics();

  /**
   * The static fields are shared by all tests and are replaced here, so nothing from an earlier
   * test survives.
   */
  @Before public void setUp() throws Exception {
    // As Boulder.main sets the game up before it opens its window.
    Boulder.line=new String[30];
    Boulder.mymap=new Map();
    Boulder.block=new BufferedImage[5];
    ClassLoader cl=Boulder.class.getClassLoader();
    Boulder.player=ImageIO.read(cl.getResource("gfx/player.gif"));
    Boulder.block[1]=ImageIO.read(cl.getResource("gfx/soil.gif"));
    Boulder.block[2]=ImageIO.read(cl.getResource("gfx/wall.gif"));
    Boulder.block[3]=ImageIO.read(cl.getResource("gfx/diamond.gif"));
    game=new Boulder();
    // One paint draws the title frame whose pixels startShowsTheTitleScreenWithItsSpriteFrame
    // checks.
    game.paint(g);
  }

  /**
   * The paint after the event gives the game one frame to act on the key before the test reads its
   * state.
   */
  void press(int code){
    game.keyPressed(new KeyEvent(game,KeyEvent.KEY_PRESSED,0,0,code,KeyEvent.CHAR_UNDEFINED));
    game.paint(g);
  }

  /**
   * The paint inside press counts as the first frame, so hold(code,6) keeps the key down for six
   * paints in all, then releases it.
   */
  void hold(int code,int frames){
    press(code);
    for(int i=1;i<frames;i++)game.paint(g);
    game.keyReleased(new KeyEvent(game,KeyEvent.KEY_RELEASED,0,0,code,KeyEvent.CHAR_UNDEFINED));
  }

  void play(String moves){
    int codes[]={KeyEvent.VK_UP,KeyEvent.VK_DOWN,KeyEvent.VK_LEFT,KeyEvent.VK_RIGHT};
    // indexOf maps U, D, L, R to 0 to 3, so "RRL" becomes three one-frame holds. Any other
    // character gives -1 and throws.
    for(char c: moves.toCharArray())hold(codes["UDLR".indexOf(c)],1);
  }

  // Title, SPACE, then SPACE on the intro: level 1 in play.
  void start(){
    press(KeyEvent.VK_SPACE);
    press(KeyEvent.VK_SPACE);
  }

  // Level n in play, reached with R from the level in play.
  void startLevel(int n){
    start();
    // R reloads whatever level holds, so setting the level first and pressing R lands on that
    // level's intro, and SPACE then enters play.
    game.level=n;
    press(KeyEvent.VK_R);
    press(KeyEvent.VK_SPACE);
  }

  void assertAtStart(){
    assertEquals(Boulder.mymap.startx,game.px);
    assertEquals(Boulder.mymap.starty,game.py);
    assertEquals(0,game.diamonds);
    assertEquals(0,game.keys);
  }

  @Test public void startShowsTheTitleScreenWithItsSpriteFrame(){
    assertEquals(0,game.gamestate);
    assertEquals("Diamond Mine",Boulder.line[0]);
    assertEquals(640,game.getPreferredSize().width);
    assertEquals(480,game.getPreferredSize().height);
    // Each point is the top-left pixel of a title tile: wall at (0,0), soil at (16,16), diamond at
    // (64,64).
    assertEquals(Boulder.block[2].getRGB(0,0),screen.getRGB(0,0));
    assertEquals(Boulder.block[1].getRGB(0,0),screen.getRGB(16,16));
    assertEquals(Boulder.block[3].getRGB(0,0),screen.getRGB(64,64));
  }

  @Test public void spaceOnTheTitleShowsTheIntroOfLevelOne(){
    press(KeyEvent.VK_SPACE);
    assertEquals(3,game.gamestate);
    assertEquals(1,game.level);
    assertEquals("Level 1",Boulder.line[0]);
    assertEquals("Get Ready!",Boulder.line[1]);
    assertEquals(5,Boulder.mymap.diamonds);
  }

  @Test public void spaceOnTheIntroStartsPlayAtTheStartCell(){
    start();
    assertEquals(10,game.gamestate);
    assertEquals(1,game.px);
    assertEquals(2,game.py);
    assertAtStart();
  }

  @Test public void arrowsDigStopAtWallsAndCollectDiamonds(){
    start();
    hold(KeyEvent.VK_LEFT,1);
    assertEquals(1,game.px);
    // Six frames move the player one cell a frame, from y 2 to 8, and the cell dug on the way at
    // (1,5) becomes empty.
    hold(KeyEvent.VK_DOWN,6);
    assertEquals(8,game.py);
    assertEquals(0,Boulder.mymap.data[1][5]);
    hold(KeyEvent.VK_RIGHT,3);
    assertEquals(4,game.px);
    assertEquals(1,game.diamonds);
    assertEquals(0,Boulder.mymap.data[4][8]);
  }

  @Test public void aBoulderIsPushedIntoTheEmptyCellBeyondIt(){
    start();
    // After L the player is back at x 2 and the pushed boulder sits at (1,2), one cell left, with
    // its collision flag set.
    play("RRL");
    assertEquals(2,game.px);
    assertEquals(4,Boulder.mymap.data[1][2]);
    assertEquals(1,Boulder.mymap.col[1][2]);
    assertEquals(0,Boulder.mymap.data[2][2]);
  }

  @Test public void aPushIntoAFullCellIsRefused(){
    startLevel(2);
    // The last L meets the boulder at (3,3), whose far cell is full, so the player stays at x 4.
    play("RRRDDL");
    assertEquals(4,game.px);
    assertEquals(4,Boulder.mymap.data[3][3]);
  }

  @Test public void boulderFallsAndOneFromAGapAboveCrushesThePlayer(){
    start();
    play("RR");
    assertEquals(0,Boulder.mymap.data[2][1]);
    assertEquals(4,Boulder.mymap.data[2][2]);
    // Being crushed returns to the same level's intro, and the reload puts the boulder back at
    // (2,1).
    play("DLD");
    assertEquals(3,game.gamestate);
    assertEquals("Level 1",Boulder.line[0]);
    press(KeyEvent.VK_SPACE);
    assertEquals(10,game.gamestate);
    assertAtStart();
    assertEquals(4,Boulder.mymap.data[2][1]);
  }

  @Test public void aDoorBlocksWithoutAKeyAndOpensWithOne(){
    startLevel(2);
    // The first run stops at x 12 before the door at (13,4). The detour picks up a key, and
    // passing the door spends it and clears that cell.
    play("DRRRRRRRRRRRDDR");
    assertEquals(12,game.px);
    play("LLLLLD");
    assertEquals(1,game.keys);
    play("RRRRRUR");
    assertEquals(13,game.px);
    assertEquals(0,game.keys);
    assertEquals(0,Boulder.mymap.data[13][4]);
  }

  @Test public void finishingALevelShowsTheNextLevelsIntro(){
    start();
    for(int n=1;n<5;n++){
      play(solutions[n-1]);
      assertEquals(3,game.gamestate);
      assertEquals(n+1,game.level);
      assertEquals("Level "+(n+1),Boulder.line[0]);
      press(KeyEvent.VK_SPACE);
      assertAtStart();
    }
  }

  @Test public void finishingLevelFiveEndsTheGame(){
    startLevel(5);
    play(solutions[4]);
    // After level 5, SPACE goes to the title, and SPACE again starts over at level 1.
    assertEquals(2,game.gamestate);
    assertEquals("All Levels Completed!",Boulder.line[0]);
    assertEquals("Thanks For Playing!",Boulder.line[1]);
    press(KeyEvent.VK_SPACE);
    assertEquals(0,game.gamestate);
    press(KeyEvent.VK_SPACE);
    assertEquals(1,game.level);
  }

  @Test public void restartReloadsTheLevel(){
    start();
    // Ten frames take the player from x 1 to 11 onto the diamond at (11,2). R restores it as tile
    // 3.
    hold(KeyEvent.VK_RIGHT,10);
    assertEquals(1,game.diamonds);
    press(KeyEvent.VK_R);
    assertEquals(3,game.gamestate);
    assertEquals(3,Boulder.mymap.data[11][2]);
    press(KeyEvent.VK_SPACE);
    assertEquals(10,game.gamestate);
    assertAtStart();
  }

  @Test public void quitShowsGameOverAndSpaceReturnsToTheTitle(){
    start();
    press(KeyEvent.VK_Q);
    assertEquals(1,game.gamestate);
    assertEquals("Game Over",Boulder.line[0]);
    press(KeyEvent.VK_SPACE);
    assertEquals(0,game.gamestate);
  }
}
