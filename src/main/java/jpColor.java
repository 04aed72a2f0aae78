/*
 * Shows a hue–brightness picker and sets the shared polygon or background colour from the point
 * clicked. paint lays out 100 hue columns and 11 brightness rows at full saturation, with a grey
 * strip on the left. handleEvent maps a click back through the same dx and dy, so paint must have
 * run first.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

class jpColor  extends Canvas {

// JSCRIP - Colour

Graphics g;
Color color;
float dx, dy;

public void init() {
 g = getGraphics();
}

int RND(double z) {return (int)Math.round(z);}

public void paint(Graphics g) {

 // dx comes from integer division, so a width of 250 gives 2 pixels per hue column.
 Dimension d = size(); dx=d.width/100; dy=d.height/11;
 float HSB[]=new float[3];
 Color z;

 for (int z1=0; z1<100; z1++) {
 HSB[0]=(float)(z1/100.0);
 for (int z2=0; z2<=10; z2++) {
  HSB[1]=1; HSB[2]= 1-(float)(z2*0.1);
  z = new Color(Color.HSBtoRGB(HSB[0],HSB[1],HSB[2]));
  g.setColor(z);
  g.fillRect((int)(z1*dx),(int)(z2*dy), RND(dx*1.1), RND(dy));
  }
 }
for (int z2=0; z2<=10; z2++)  {
 z = new Color(255-z2*25,255-z2*25,255-z2*25);
 g.setColor(z);
 g.fillRect(0,(int)(z2*dy),8, RND(dy));
 }
}

public boolean handleEvent(Event e) {
 float HSB[]=new float[3];
 if( (e.id== Event.MOUSE_DOWN) || ((e.id == Event.MOUSE_DRAG)  && (e.x>0) && (e.x<=size().width)  && (e.y >0)&&(e.y <size().height))) {
  HSB[0]=e.x/dx/100;  HSB[1]=1;   HSB[2]= 1 - (int)(e.y/dy)*(float)0.1;

  color = new Color(Color.HSBtoRGB(HSB[0],HSB[1],HSB[2]));
  // Within 10 pixels of the left edge the grey strip is used instead: val falls from 255 at the
  // top to 0 at the bottom.
  if (e.x<10) { int val=(int)(255*(1-(float)(e.y)/size().height));
                color = new Color(val,val,val);
                }

  switch(e.modifiers) {
   case Event.META_MASK:  {JSHAPE.screenColor=color;  JSHAPE.screen.repaint(); break;}
   default:  {JSHAPE.polyColor=color;  JSHAPE.screen.repaint(); break;}
   }
  return true;
  }
 return false;
 }

}/* class jpColor */
