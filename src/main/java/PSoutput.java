import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes one view as a PostScript page, with the origin at the middle of the page and y pointing
 * up, as jpCanvas.update() passes its coordinates.
 */
class PSoutput {

PrintWriter out;

PSoutput(String fileName) throws IOException {
 out=new PrintWriter(new FileWriter(fileName));
 out.println("%!PS-Adobe-2.0");
 out.println("%%BoundingBox: 0 0 612 792");
 // 306 396 is the middle of the 612 by 792 box, so coordinates centred on zero land mid-page.
 out.println("306 396 translate");
 out.println("1 setlinejoin /Helvetica findfont 10 scalefont setfont");
}

/** A closed path through the first n points of xy, filled (fill 1) or stroked in the grey level. */
void PSPOLY(int n, float xy[][], float grey, float lineWidth, int fill) {
 out.print("newpath "+xy[0][0]+" "+xy[0][1]+" moveto");
 for (int i=1; i<n; i++) out.print(" "+xy[i][0]+" "+xy[i][1]+" lineto");
 out.println(" closepath "+grey+" setgray "+lineWidth+" setlinewidth "+(fill==1 ? "fill" : "stroke"));
}

void PSTEXTOUT(int x, int y, int unused, String text) {
 // Backslashes go first, or the ones added before the parentheses would be doubled; "(0-10)"
 // becomes "\(0-10\)".
 text=text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
 out.println("0 setgray "+x+" "+y+" moveto ("+text+") show");
}

void PSEND() {
 out.println("showpage");
 out.close();
}

}/* class PSoutput */
