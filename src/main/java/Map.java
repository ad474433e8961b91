/*
 * Holds one level as two 40 by 40 byte grids indexed [column][row]: data holds the tile kind (0
 * empty, 1 soil, 2 wall, 3 diamond, 4 boulder, 5 door, 6 key) and col marks tiles the player
 * cannot enter. load builds both grids from the pixel colours of a level image, draw paints data
 * with sprites indexed by tile kind, and update lets boulders fall and roll after each player
 * move. The game panel reads and writes both grids directly.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

// The map class

public class Map{

  byte data[][];               // map data
  byte col[][];                // collision data

  int width,height;                // width/height of map
  /**
   * Set by load: diamonds counts red pixels and the start is the magenta pixel.
   */
  int diamonds,startx,starty;      // diamonds in level and player initial x/y

  private static Image block[]=new Image[10];

  public Map(){
	    data=new byte[40][40];
	    col=new byte[40][40];

    int i=1;

    String strings[]={
        "soil","wall","diamond","boulder","door","key"
    };

    // i starts at 1 so sprite indices match tile kinds 1 to 6; index 0 is never loaded.
    for(String tc: strings){
        try {
            block[i]=new ImageIcon(Boulder.class.getClassLoader().getResource("gfx/" + tc + ".gif")).getImage();
        } catch(Exception se){
            System.out.println("Main: Exception loading map sprite "+tc);
        }
        i++;
    }
  }

  /**
   * Returns 1 as soon as a boulder occupies the player tile (x, y), otherwise 0 once a full pass
   * moves nothing.
   */
  public int update(int x,int y){

    int move=0;

    // The player's new tile still holds its old kind here. Emptying it when a boulder sits two
    // rows up over a gap lets that boulder fall onto the player. Needs y of at least 2.
    if(data[x][y-1]==0&&data[x][y-2]==4)data[x][y]=0;

    // Rows are scanned from the top, so a boulder moved down one row is met again in the same pass
    // and can fall several rows; passes repeat until nothing moves.
    do {

      move=0;

      // Drop rocks down
      for(int i=0;i<height;i++){
        for(int j=0;j<width;j++){
          if(data[j][i]==4){
            if(j==x&&i==y)return 1;

            // Drop down the boulder
            if(data[j][i+1]==0){
              data[j][i]=0;data[j][i+1]=4;
              col[j][i]=0;col[j][i+1]=1;
              move=1;
            }

            // Now check for other objects to roll off (diamonds)
            if(data[j][i+1]==3){
              // Stop if the player is beside the boulder
              if(((j+1==x)|(j-1==x))&&i==y){
                return 0;
              }

              if(data[j+1][i]==0&&
                 ((data[j+1][i+1]==0)|(x==j+1&&y==i+1))){

                data[j][i]=0;data[j+1][i+1]=4;
                col[j][i]=0;col[j+1][i+1]=1;

                move=1;
              }

              else if(data[j-1][i]==0&&
                 ((data[j-1][i+1]==0)|(x==j-1&&y==i+1))){

                data[j][i]=0;data[j-1][i+1]=4;
                col[j][i]=0;col[j-1][i+1]=1;

                move=1;
              }
            }
          }
        }
      }
    }while(move==1);
    return 0;
  }

	private void clear(){

		// Only the extent of the previously loaded map is reset; on the first load width and
		// height are 0.
		for(int a=0;a<height;a++){
	    for(int b=0;b<width;b++){
	      data[b][a]=0;
	      col[b][a]=0;
	    }
	  }

	}

  public void draw(Graphics g){
    g.setColor(Color.black);
    g.fillRect(0,0,640,480);

    for(int a=0;a<height;a++){
      for(int b=0;b<width;b++){
        g.drawImage(block[data[b][a]],b*16,a*16,null);
      }
    }
  }

	public void load(int num){

		diamonds=0;

  	clear();

    BufferedImage level;

    int pixel=0,r,gr,bl; // Pixel colour and colour bytes

    try{
	     // The image is found relative to Map's class, so num 3 reads maps/level3.bmp. On
	     // IOException the grids stay cleared and diamonds stays 0.
	     level=ImageIO.read(getClass().getResource("maps/level"+num+".bmp"));

	     // get dimensions
	     width=level.getWidth();
	     height=level.getHeight();

	     // Load the map

	     for(int i=0;i<height;i++){
	       for(int j=0;j<width;j++){
	         pixel=level.getRGB(j,i);
	         // getRGB returns packed ARGB; the masks split out the red, green and blue bytes.
	         bl=pixel&0xff;
	         gr=((pixel&0xff00)>>8);
	         r=((pixel&0xff0000)>>16);

	         if(r<0)r+=256;if(gr<0)gr+=256;if(bl<0)bl+=256;
	         col[j][i]=0;
           if(r==255&&gr==255&&bl==255){data[j][i]=1;col[j][i]=0;} // soil
	         if(r==0&&gr==0&&bl==0){data[j][i]=2;col[j][i]=1;} // wall
	         if(r==255&&gr==0&&bl==0){data[j][i]=3;col[j][i]=0;diamonds++;} // diamond
	         if(r==128&&gr==128&&bl==128){data[j][i]=4;col[j][i]=1;} // boulder
	         if(r==0&&gr==255&&bl==0){data[j][i]=5;col[j][i]=1;}//door
	         if(r==0&&gr==255&&bl==255){data[j][i]=6;col[j][i]=0;}//key
	         // A pixel of any other colour leaves the tile empty from clear.
	         if(r==255&&gr==0&&bl==255){data[j][i]=0;startx=j;starty=i;} // empty player pos
	       }
	     }

    }


    catch(IOException e){
       System.out.println("Load Map file error caught...");
    }

  }

}
