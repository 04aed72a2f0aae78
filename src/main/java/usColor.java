/*
 * Holds a fixed palette of 16 colours and paints it as a row of numbered swatches, showing which
 * index picks which colour.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

class usColor extends Canvas {

// USCRIP "colorficker"

Graphics g;
Color[] col=new Color[16];
Font fon;

int RND(double z) {return (int)Math.round(z);}

public void init() {
 g = getGraphics();

  col[0]=Color.black;
  col[1]=new Color(0,150,0);//green
  col[2]=new Color(0,0,150);//blue
  col[3]=new Color(0,204,204);//cyan
  col[4]=new Color(150,0,0);//red
  col[5]=new Color(153,0,204);//magenta
  col[6]=new Color(204,153,51);//brown
  col[7]=Color.gray;
  col[8]=Color.lightGray;
  col[9]=Color.blue;  
  col[10]=Color.green;  
  col[11]=Color.cyan;  
  col[12]=Color.red;  //red
  col[13]=Color.magenta;
  col[14]=Color.yellow;
  col[15]=Color.white;  // white

 fon=new Font("Courier",Font.PLAIN, 8);
 setFont(fon);
}

public void paint(Graphics g) {

 // Each swatch is width/16 pixels wide and drawn 10% wider to cover gaps from the integer
 // division. Swatches fill the top half, with the index printed beneath.
 Dimension d = size(); int dx=d.width/16;
 for (int z1=0; z1<16; z1++) {
  g.setColor(col[z1]);
  g.fillRect(z1*dx,0, RND(dx*1.1), d.height/2);
  g.setColor(Color.black); g.drawRect(z1*dx,0, RND(dx*1.1), d.height/2);
  g.drawString(Integer.toString(z1),z1*dx+1, d.height-3);
  }
}

}/* class usColor */
