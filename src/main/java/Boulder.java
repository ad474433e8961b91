/*
 * Runs a tile-based digging game in a Swing window. main loads the title-screen sprites and the
 * shared Map, then a background thread repaints the panel about 15 times a second. Each repaint
 * both draws and advances play: paint moves the player one 16-pixel tile in the direction held in
 * move, handles boulder pushes, doors, keys and diamonds, and asks Map.update to let boulders
 * fall. Key handlers only set move or gamestate, and space steps through the screens via setstate.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

/*
  Rules:
    Find all of the diamonds to proceed to the next level.
    Open locked doors with a key
*/

public class Boulder extends JPanel implements KeyListener {
  final int swidth=640;
  final int sheight=480;
        
  /**
   * When 1, finishing the last level does not switch to the end screen and the keys counter is
   * hidden.
   */
  final int debug=0;		// turn this on to view play area around the map
	
  final int maxlevels=5;	// Maximum number of levels
  final int startlevel=1;	// Start level
  final static String title="Diamond Mine"; // Game title
  final static String version="Version 0.3"; // Game Version

  public final static int fps=15;
  /**
   * Integer division gives 1000/15 = 66 ms between repaints, so the real rate is a little over 15
   * per second.
   */
  public static int fpsdelay=1000/fps;

  Thread runner;

  /**
   * Text rows for the non-play screens; it is allocated in main before the panel exists because
   * the repaint thread reads it.
   */
  static String  line[];

  /**
   * Player tile column and row; the pixel position is the tile times 16.
   */
  int px,py;

  /**
   * 0 title, 1 game over, 2 all levels done, 3 level intro, 10 play.
   */
  int gamestate=0;
  int level=1;
  int diamonds=0;
  int keys=0;
  /**
   * Held arrow in keypad style: 8 up, 2 down, 4 left, 6 right, 0 none; every play frame moves one
   * tile while it is non-zero.
   */
  int move=0;
  /**
   * Set to 1 in a frame where the player changed tile, so tile effects and boulder physics run
   * only after a move.
   */
  int updatemap;

  static BufferedImage player;       // player sprite
  /**
   * Title-screen sprites at indices 1 soil, 2 wall and 3 diamond; the game board uses Map's own
   * sprite table.
   */
  static BufferedImage block[];      // map sprites

  static Map mymap;

  FontMetrics fmetric;

  final Font fs=new Font("Arial",Font.BOLD,14);	// 14
  final Font fb=new Font("Arial",Font.BOLD,18);	// 18
  final Font fm=new Font("Arial",Font.BOLD,30);	// 30
	
  BufferedImage offscreen;


  public void invalidate() {
           // reset offscreen buffer
           super.invalidate();
           offscreen=null;
  }
  
  public void update(Graphics g) {
           // don't clear screen before repainting
           paint(g);
  }
  
  public Boulder() {
           setFocusable(true);
           requestFocus();
           setPreferredSize(new Dimension(swidth, sheight));
           addKeyListener(this);
           // Movement happens inside paint, so the repaint pace set here is also the game speed.
           new Thread() {
               // set time delay for screen update
    
               public void run() {
                   while (true) {
                       repaint(); // update screen
    
                       try { Thread.sleep(fpsdelay); } catch(InterruptedException ie) { };
                }
            }
        }.start();
    }

  public static void main(String[] args){

    // Shared static state must exist before new Boulder() starts the repaint thread, which calls
    // paint on it.
    line=new String[30];	// Max number of lines of text to display
    mymap=new Map();
    block=new BufferedImage[5];

    try {
      // Set up player sprite
      player=ImageIO.read(Boulder.class.getClassLoader().getResource("gfx/player.gif"));

      // Load the Map sprites
      URL tu=Boulder.class.getClassLoader().getResource("gfx/soil.gif");
      block[1]=ImageIO.read(tu);
      tu=Boulder.class.getClassLoader().getResource("gfx/wall.gif");
      block[2]=ImageIO.read(tu);
      tu=Boulder.class.getClassLoader().getResource("gfx/diamond.gif");
      block[3]=ImageIO.read(tu);
    }
    catch(Exception se){
      // A failed load only prints a message; the window still opens.
      System.out.println("Problem loading the map sprites...");
    }

    JFrame frame=new JFrame(title);
    frame.setResizable(false);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setContentPane(new Boulder());
    frame.pack();
    frame.setVisible(true);

  }

  /**
   * Reloading resets boulders and doors from the level image and puts the player on the map's
   * start tile.
   */
  public void startgame(){

    mymap.load(level);
    px=mymap.startx;
    py=mymap.starty;
    diamonds=0;
    keys=0;

  }

  // game-state handler
  public void setstate(int state){
    // Called with the current gamestate when space is pressed, so each case is the step out of
    // that screen: title to first level intro, game over or completion back to title, intro into
    // play. Play (10) has no case, so space does nothing during a level.
    switch(state){
    case 0:
      level=startlevel;
      mymap.load(level);
      gamestate=3;
      repaint();
      break;
    case 1:
      gamestate=0;
      repaint();
      break;
    case 2:
      gamestate=0;
      repaint();
      break;
    case 3:
      startgame();
      gamestate=10;
      break;
    }
  }

  public void paint(Graphics g) {
  
    // If game state is 10 run the main loop. Otherwise do level intros etc

    if(gamestate==10){
      g.setColor(Color.black);
      g.fillRect(0,0,swidth,sheight);

      mymap.draw(g);
      updatemap=0;

      // Handle player movement
      switch(move){
      case 2:
	//Move Down
	if(mymap.data[px][py+1]==5&&keys>0){
	  mymap.col[px][py+1]=0;
	  keys--;
	}

	if(mymap.col[px][py+1]!=1){
	  py++;
	  updatemap=1;
	}
	break;
      case 4:
	// Move Left
	if(mymap.data[px-1][py]==4&&(mymap.data[px-2][py]==0)){
	  mymap.data[px-2][py]=4;
	  mymap.data[px-1][py]=0;
	  mymap.col[px-2][py]=1;
	  mymap.col[px-1][py]=0;
	}

	if(mymap.data[px-1][py]==5&&keys>0){
	  mymap.col[px-1][py]=0;
	  keys--;
	}

	if(mymap.col[px-1][py]!=1){
	  px--;
	  updatemap=1;
	}
	break;
      case 6:
	// Move Right

	if(mymap.data[px+1][py]==4&&(mymap.data[px+2][py]==0)){
	  mymap.data[px+2][py]=4;
	  mymap.data[px+1][py]=0;
	  mymap.col[px+2][py]=1;
	  mymap.col[px+1][py]=0;
	}

	if(mymap.data[px+1][py]==5&&keys>0){
	  mymap.col[px+1][py]=0;
	  keys--;
	}

	if(mymap.col[px+1][py]!=1){
	  px++;
	  updatemap=1;
	}

	break;
      case 8:
	// Move Up
	if(mymap.data[px][py-1]==5&&keys>0){
	  mymap.col[px][py-1]=0;
	  keys--;
	}

	if(mymap.col[px][py-1]!=1){
	  py--;
	  updatemap=1;
	}
	break;
      }

      // Draw player
      g.drawImage(player,px*16,py*16,null);

      if(updatemap==1){
	// The entered tile is consumed unless update returns 1, which means a boulder landed on the
	// player and now occupies the tile.
	switch(mymap.data[px][py]){
	case 0:
	  mymap.update(px,py);
	  break;
	case 1:
	  if(mymap.update(px,py)==0)mymap.data[px][py]=0;
	  break;
	case 3: // Got a diamond!
	  // The tile then becomes 0 or a boulder, so each diamond is counted once.
	  diamonds++;
	  if(mymap.update(px,py)==0)mymap.data[px][py]=0;
	  break;
	case 5:
	  if(mymap.update(px,py)==0)mymap.data[px][py]=0;
	  break;
	case 6:
	  keys++;
	  if(mymap.update(px,py)==0)mymap.data[px][py]=0;
	  break;
	}

	// A boulder on the player's tile ends the attempt: state 3 shows the intro and space restarts
	// the level through startgame.
	if(mymap.data[px][py]==4){
	  gamestate=3;
	}
      }

      // draw info
      g.setColor(Color.yellow);
      g.setFont(fs);
      g.drawString("Diamonds: "+diamonds+" / "+mymap.diamonds,5,13);

      // show keys info only if debug is off
      if(debug==0)g.drawString("Keys: "+keys,200,13);

      g.drawString("Level : "+level,400,13);

      // Test for level completion
      if(diamonds==mymap.diamonds){
	if(level==maxlevels){
	  // End of game

	  if(!(debug==1)){
	    gamestate=2;
	  }
	  
	}
	else{
	  // Finished level
	  level++;
	  // Loaded here only so the intro can draw it; startgame loads it again on space and resets
	  // the counters.
	  mymap.load(level);
	  gamestate=3;
	  
	}
	
      }
      
    }
    
    if(gamestate<10){
      // Clear Text etc
      for(int i=0;i<line.length;i++){
	line[i]="";
      }
      switch(gamestate){
      case 0:
	g.setColor(Color.black);
	g.fillRect(0,0,swidth,sheight);

	//Draw a diamond rock level screen...
	for(int i=1;i<29;i++){
	  for(int j=1;j<39;j++){
	    g.drawImage(block[1],j*16,i*16,null);
	  }
	}
	
	for(int i=0;i<40;i++){
	  g.drawImage(block[2],i*16,0,null);
	  g.drawImage(block[2],i*16,464,null);
	}
	
	for(int i=0;i<30;i++){
	  g.drawImage(block[2],0,i*16,null);
	  g.drawImage(block[2],624,i*16,null);
	}

	for(int i=4;i<36;i++){
	  g.drawImage(block[3],i*16,64,null);
	  g.drawImage(block[3],i*16,400,null);
	}

	for(int i=4;i<26;i++){
	  g.drawImage(block[3],64,i*16,null);
	  g.drawImage(block[3],560,i*16,null);
	}

	// Version and release information
	g.setFont(fs);
	g.setColor(Color.yellow);
	
	g.drawString("http://games.example",520,475);
	g.drawString(version,2,475);

	line[0]=title;
	line[2]="Objective:";
	line[3]="Avoid the rocks and collect all of the diamonds";
	line[4]="on each level. To open locked doors you must find ";
	line[5]="a key. Rocks will fall off diamonds so be careful!";
	line[7]="Controls:";
	line[8]="Arrow keys - Move";
	line[9]="R - Restart the level";
	line[10]="Q - Quit the game";
	line[13]="Click to play!!";
	
	for(int i=0;i<line.length;i++){
	  
	  // Row 0 and rows 13 onward use the large font. Each row is first drawn in black one pixel
	  // right and two down ((642 - width)/2 against (640 - width)/2, and 52 against 50), then in
	  // colour on top as a shadow.
	  if((i==0)|(i>=13)){
	    g.setFont(fm);
	    fmetric=g.getFontMetrics(fm);
	    g.setColor(Color.black);
	    g.drawString(line[i],(642-fmetric.stringWidth(line[i]))/2,52+i*30);
	    g.setColor(Color.yellow);
	  }
	  else{
	    g.setFont(fb);
	    fmetric=g.getFontMetrics(fb);
	    g.setColor(Color.black);
	    g.drawString(line[i],(642-fmetric.stringWidth(line[i]))/2,52+i*30);
	    // Section headings are green and body text cyan.
	    if((i==2)|(i==7))g.setColor(Color.green);
	    else g.setColor(Color.cyan);
	  }

	  g.drawString(line[i],(swidth-fmetric.stringWidth(line[i]))/2,50+i*30);
	}
	break;
      case 1:
	line[0]="Game Over";
	g.setFont(fm);
	fmetric=g.getFontMetrics(fm);
	g.setColor(Color.yellow);
	// A red copy two pixels right and down sits under the yellow one; only the first four rows are
	// shown, starting at y 200.
	for(int i=0;i<4;i++){
	  g.setColor(Color.red);
	  g.drawString(line[i],(swidth-fmetric.stringWidth(line[i]))/2+2,200+i*30+2);
	  g.setColor(Color.yellow);
	  g.drawString(line[i],(swidth-fmetric.stringWidth(line[i]))/2,200+i*30);
	}
	break;
      case 2:
	line[0]="All Levels Completed!";
	line[1]="Thanks For Playing!";
	g.setFont(fm);
	fmetric=g.getFontMetrics(fm);
	g.setColor(Color.yellow);
	for(int i=0;i<4;i++){
	  g.setColor(Color.red);
	  g.drawString(line[i],(swidth-fmetric.stringWidth(line[i]))/2+2,200+i*30+2);
	  g.setColor(Color.yellow);
	  g.drawString(line[i],(swidth-fmetric.stringWidth(line[i]))/2,200+i*30);
	}
	break;
      case 3:
	// The loaded board is drawn behind the intro text, so it is visible before play begins.
	mymap.draw(g);

	line[0]="Level "+level;
	line[1]="Get Ready!";
	g.setFont(fm);
	fmetric=g.getFontMetrics(fm);
	g.setColor(Color.yellow);
	for(int i=0;i<4;i++){
	  g.setColor(Color.red);
	  g.drawString(line[i],(swidth-fmetric.stringWidth(line[i]))/2+2,200+i*30+2);
	  g.setColor(Color.yellow);
	  g.drawString(line[i],(swidth-fmetric.stringWidth(line[i]))/2,200+i*30);
	}
      break;
      }
    }
  }

  public void keyPressed(KeyEvent e){
    
    switch(e.getKeyCode()){
    // R and Q act in every state. R reloads the level and shows the intro, and counters reset only
    // when space then runs startgame.
    case KeyEvent.VK_R: mymap.load(level); 
      gamestate=3; 
      break;
    case KeyEvent.VK_Q: gamestate=1; break;
    case KeyEvent.VK_UP: move=8; break;
    case KeyEvent.VK_DOWN: move=2; break;
    case KeyEvent.VK_LEFT: move=4; break;
    case KeyEvent.VK_RIGHT: move=6; break;
    case KeyEvent.VK_SPACE: setstate(gamestate); break;
    }
    e.consume();
  }
 
  public void keyReleased(KeyEvent e){
    // Releasing any arrow stops movement, even while another arrow is still held.
    switch(e.getKeyCode()){
	  case KeyEvent.VK_UP:
	  move=0;
	  break;
    case KeyEvent.VK_DOWN: 
      move=0;
      break;
    case KeyEvent.VK_LEFT: 
      move=0;
      break;
    case KeyEvent.VK_RIGHT:
      move=0;
      break;
    }
  }
 
  public void keyTyped(KeyEvent e){

  }

}
