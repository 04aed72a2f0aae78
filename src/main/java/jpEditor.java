import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.StringTokenizer;

/**
 * Face editor: one face a line, "h k l d [c]", with the palette under it as the legend of the
 * colour numbers c.
 */
class jpEditor extends Panel {

/**
 * The six unit faces cut by the eight ±1 ±1 ±1 faces at 1.4 give 14 faces and 24 vertices.
 */
TextArea text=new TextArea("1 0 0 1 9\n-1 0 0 1 9\n0 1 0 1 9\n0 -1 0 1 9\n0 0 1 1 9\n0 0 -1 1 9\n"
 +"1 1 1 1.4 14\n1 1 -1 1.4 14\n1 -1 1 1.4 14\n1 -1 -1 1.4 14\n"
 +"-1 1 1 1.4 14\n-1 1 -1 1.4 14\n-1 -1 1 1.4 14\n-1 -1 -1 1.4 14\n", 16, 20);
usColor palette=new usColor();

jpEditor() {
 setLayout(new BorderLayout());
 palette.resize(200,30);
 add("Center", text); add("South", palette);
}

/**
 * Fills the screen's HKL (unit normal and distance), INDEX, iCOL and nHKL from the lines; returns
 * the first line that is not numbers, leaving the screen as it was, or null.
 */
String load(jpCanvas s) {
 // Sized by maxx, so a line beyond that many faces throws inside the try and is returned as not
 // numbers.
 float hkl[][]=new float[s.maxx][4];
 String index[]=new String[s.maxx];
 int col[]=new int[s.maxx], n=0;
 StringTokenizer lines=new StringTokenizer(text.getText(), "\n");
 while (lines.hasMoreTokens()) {
  String line=lines.nextToken();
  StringTokenizer t=new StringTokenizer(line);
  if (!t.hasMoreTokens()) continue;
  try {
   String h=t.nextToken(), k=t.nextToken(), l=t.nextToken();
   float v[]={Float.valueOf(h).floatValue(), Float.valueOf(k).floatValue(), Float.valueOf(l).floatValue()};
   v=s.UNITYVECTOR(v);
   hkl[n][0]=v[0]; hkl[n][1]=v[1]; hkl[n][2]=v[2];
   hkl[n][3]=Float.valueOf(t.nextToken()).floatValue();
   // Without a colour number the face keeps 0.
   if (t.hasMoreTokens()) col[n]=Integer.parseInt(t.nextToken());
   if (col[n]<0 || col[n]>=palette.col.length) return line;
   // Built from the tokens as typed, so "0 -1 0" gives "(0-10)".
   index[n]="("+h+k+l+")";
   n++;
   }
  catch (RuntimeException e) { return line; }
  }
 s.HKL=hkl; s.INDEX=index; s.iCOL=col; s.nHKL=n;
 return null;
}

}/* class jpEditor */
