import static org.junit.Assert.*;

import org.junit.Test;

// The rules that the jobs rest on: Map.load's colour decoding and Map.update's boulder physics.
public class MapTest {
  Map map=new Map();

  // Sets a small grid straight into the map: # wall, . soil, D diamond, B boulder, space empty.
  void grid(String... rows){
    map.width=rows[0].length();
    map.height=rows.length;
    for(int y=0;y<map.height;y++)
      for(int x=0;x<map.width;x++){
        map.data[x][y]=(byte)" .#DB".indexOf(rows[y].charAt(x));
        map.col[x][y]=(byte)("#B".indexOf(rows[y].charAt(x))<0?0:1);
      }
  }

  int boulders(){
    int n=0;
    for(int y=0;y<map.height;y++)for(int x=0;x<map.width;x++)if(map.data[x][y]==4)n++;
    return n;
  }

  @Test public void loadTurnsEachColourIntoATile(){
    map.load(2);
    assertEquals(20,map.width);
    assertEquals(12,map.height);
    // x, y, tile, collision flag: soil, wall, diamond, boulder, door, key, start
    int cells[][]={{2,1,1,0},{0,0,2,1},{7,2,3,0},{7,1,4,1},{13,4,5,1},{7,5,6,0},{1,1,0,0}};
    for(int c[]: cells){
      assertEquals(c[2],map.data[c[0]][c[1]]);
      assertEquals(c[3],map.col[c[0]][c[1]]);
    }
    assertEquals(6,map.diamonds);
    assertEquals(1,map.startx);
    assertEquals(1,map.starty);
  }

  @Test public void aBoulderFallsIntoEmptyCellsAndCrushesThePlayerOnlyFromAGapAbove(){
    grid("####","#B.#","# .#","# .#","####");
    assertEquals(0,map.update(2,3));
    assertEquals(0,map.data[1][1]);
    assertEquals(4,map.data[1][3]);
    assertEquals(1,map.col[1][3]);
    grid("###","#B#","#.#","###");
    assertEquals(0,map.update(1,2));
    assertEquals(4,map.data[1][1]);
    grid("###","#B#","# #","#.#","###");
    assertEquals(1,map.update(1,3));
    assertEquals(4,map.data[1][3]);
  }

  @Test public void aBoulderRollsOffADiamondToOneSideOnly(){
    String rows[]={"#######","#     #","#  B  #","#  D  #","#######"};
    grid(rows);
    assertEquals(0,map.update(1,1));
    assertEquals(1,boulders());
    assertEquals(4,map.data[4][3]);
    rows[2]="#  B. #";
    grid(rows);
    map.update(1,1);
    assertEquals(1,boulders());
    assertEquals(4,map.data[2][3]);
    // A player beside the boulder holds it where it is.
    rows[2]="#  B  #";
    grid(rows);
    assertEquals(0,map.update(4,2));
    assertEquals(4,map.data[3][2]);
  }
}
