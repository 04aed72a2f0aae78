/*
 * Tests start the program once through JSHAPE.main and then work the live window: they set the
 * editor's text and press buttons, set checkboxes and send item events, send mouse events, and
 * paint components into images to read pixel colours. Each action runs on the event thread through
 * invokeAndWait, so it has finished before the assertions read the static fields of JSHAPE and its
 * screen. All tests share that one window and its state, so most begin by drawing their own faces.
 * faceSizes walks the screen's POLY list to check each face's geometry.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.Predicate;
import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the program as main() starts it, through its buttons, editor and mouse. */
public class JSHAPETest {

/**
 * Six faces at distance 1 with no colour number, so each keeps colour 0 from load's new int array.
 */
static final String CUBE="1 0 0 1\n-1 0 0 1\n0 1 0 1\n0 -1 0 1\n0 0 1 1\n0 0 -1 1\n";
/**
 * The editor's starting text, saved before any test replaces it.
 */
static String example;

@BeforeClass public static void start() throws Exception {
 // Polling isShowing waits until the screen is on display, so later paints and sizes use the
 // laid-out window.
 JSHAPE.main(new String[0]);
 while (!JSHAPE.screen.isShowing()) Thread.sleep(20);
 example=JSHAPE.editor.text.getText();
}

/**
 * Blocks until r has run on the event dispatch thread, so changes made by the handlers are visible
 * on return.
 */
static void onScreen(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

/**
 * Depth-first search in child order, returning the first match or null.
 */
static Component find(Container c, Predicate<Component> p) {
 for (Component b : c.getComponents()) {
  if (p.test(b)) return b;
  Component f=b instanceof Container ? find((Container) b, p) : null;
  if (f!=null) return f;
  }
 return null;
}

static void press(String label) throws Exception {
 // The screen's parent is the applet, so the search also reaches the buttons in the side panel.
 Component b=find(JSHAPE.screen.getParent(), c -> c instanceof Button && label.equals(((Button) c).getLabel()));
 onScreen(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
}

/** Sets a checkbox as its peer does when clicked. */
static void check(String label, boolean on) throws Exception {
 Checkbox b=(Checkbox) find(JSHAPE.screen.getParent(), c -> c instanceof Checkbox && label.equals(((Checkbox) c).getLabel()));
 // setState comes first because the handler reads getState, and setState itself sends no item
 // event.
 b.setState(on);
 onScreen(() -> b.dispatchEvent(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, label, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
}

static void draw(String faces) throws Exception {
 JSHAPE.editor.text.setText(faces);
 press("draw");
}

/**
 * Painting into an off-screen image of the current size lets pixels be read without capturing the
 * screen.
 */
static BufferedImage paint(Component c) throws Exception {
 BufferedImage image=new BufferedImage(c.size().width, c.size().height, BufferedImage.TYPE_INT_RGB);
 onScreen(() -> c.paint(image.getGraphics()));
 return image;
}

/** The colour of the middle of the screen, where the face (100) lies. */
static Color middle() throws Exception {
 jpCanvas s=JSHAPE.screen;
 return new Color(paint(s).getRGB(s.size().width/2, s.size().height/2));
}

static void mouse(Component c, int id, int x, int y, int button) throws Exception {
 // The modifiers match the button, with a click count of 1.
 onScreen(() -> c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.getMaskForButton(button), x, y, 1, false, button)));
}

/** The vertex count of each face, checking that its vertices lie on its plane and go round its rim. */
static int[] faceSizes() {
 jpCanvas s=JSHAPE.screen;
 int sizes[]=new int[s.nPOLY], k=0;
 for (int f=0; f<s.nPOLY; f++) {
  // POLY holds, for each face, its vertex count followed by that many vertex indices; k steps
  // through both.
  int n=sizes[f]=s.POLY[k++];
  float[] h=s.HKL[f];
  float first=0;
  for (int i=0; i<n; i++) {
   float[] a=s.VTX[s.POLY[k+i]], b=s.VTX[s.POLY[k+(i+1)%n]], c=s.VTX[s.POLY[k+(i+2)%n]];
   // HKL holds a unit normal and a distance, so each vertex must satisfy normal·v = d.
   assertEquals(h[3], h[0]*a[0]+h[1]*a[1]+h[2]*a[2], 0.01);
   // The normal dotted with the cross product of edges a→b and b→c; for a square of side 2 on
   // (100) this is (1,0,0)·(4,0,0) = 4.
   float turn=h[0]*((b[1]-a[1])*(c[2]-b[2])-(b[2]-a[2])*(c[1]-b[1]))
    +h[1]*((b[2]-a[2])*(c[0]-b[0])-(b[0]-a[0])*(c[2]-b[2]))
    +h[2]*((b[0]-a[0])*(c[1]-b[1])-(b[1]-a[1])*(c[0]-b[0]));
   if (i==0) first=turn;
   // Every turn must share the first one's sign, and its product with the first must exceed 1e-8,
   // which rules out a flat corner.
   assertTrue("face "+f+" is not a convex polygon in order", turn*first>1e-8);
   }
  k+=n;
  }
 return sizes;
}

/**
 * Sorts the array in place, so the order no longer matches the faces.
 */
static String sorted(int sizes[]) { java.util.Arrays.sort(sizes); return java.util.Arrays.toString(sizes); }

@Test public void drawsTheExampleOfTheEditor() throws Exception {
 draw(example);
 assertEquals("faces: 14  vertices: 24  ", JSHAPE.status.getText());
 assertEquals("[3, 3, 3, 3, 3, 3, 3, 3, 8, 8, 8, 8, 8, 8]", sorted(faceSizes()));
 // INDEX joins the raw tokens, so "-1 -1 -1" becomes "(-1-1-1)".
 assertEquals("(-1-1-1)", JSHAPE.screen.INDEX[13]);
 // For a 600-pixel screen this expects magfac near 240.
 assertEquals("the cube's faces at 80% of the half-width", 0.4f*JSHAPE.screen.size().width, JSHAPE.screen.magfac, 1);
}

@Test public void sortsEachFaceRoundItsRim() throws Exception {
 draw(CUBE+"1 1 0 1.2\n1 -1 0 1.2\n-1 1 0 1.2\n-1 -1 0 1.2\n1 0 1 1.2\n1 0 -1 1.2\n"
  +"-1 0 1 1.2\n-1 0 -1 1.2\n0 1 1 1.2\n0 1 -1 1.2\n0 -1 1 1.2\n0 -1 -1 1.2\n");
 assertEquals("faces: 18  vertices: 32  ", JSHAPE.status.getText());
 assertEquals("six-sided faces after four-sided ones", "[4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6]", sorted(faceSizes()));
 // Normalised, (1 0 200) lies almost along (001) at distance 1, so it cuts only a thin slice near
 // the top.
 draw(CUBE+"1 0 200 1\n");
 assertEquals("a nearly flat roof, whose vertices lie just inside the rim of (001)", "faces: 7  vertices: 10  ", JSHAPE.status.getText());
}

@Test public void countsAFaceBeyondTheSolid() throws Exception {
 // The corner of the cube along (111) lies at about 1.73, so a face at 5 cuts nothing and counts
 // as an error; the blank line is skipped.
 draw(CUBE+"\n1 1 1 5\n");
 assertEquals("faces: 7  vertices: 8  errors: 1", JSHAPE.status.getText());
}

@Test public void namesALineThatIsNotNumbersAndKeepsTheSolid() throws Exception {
 draw(CUBE);
 // The line with "x" stops load, so the six faces from the previous draw stay.
 draw(CUBE+"1 1 x 1\n");
 assertEquals("faces: 6  vertices: 8  not numbers: 1 1 x 1", JSHAPE.status.getText());
 assertEquals(6, JSHAPE.screen.nHKL);
 assertEquals(8, JSHAPE.screen.nVTX);
}

@Test public void dragTurnsTheSolidOnItsPlanes() throws Exception {
 draw(CUBE+"1 1 1 1.4\n");
 jpCanvas s=JSHAPE.screen;
 float x=s.VTX[0][0], y=s.VTX[0][1];
 mouse(s, MouseEvent.MOUSE_PRESSED, 300, 300, MouseEvent.BUTTON1);
 mouse(s, MouseEvent.MOUSE_DRAGGED, 330, 300, MouseEvent.BUTTON1);
 assertEquals("a left drag turns about x", x, s.VTX[0][0], 1e-5);
 assertNotEquals(y, s.VTX[0][1], 0.01);
 mouse(s, MouseEvent.MOUSE_PRESSED, 300, 300, MouseEvent.BUTTON3);
 mouse(s, MouseEvent.MOUSE_DRAGGED, 330, 300, MouseEvent.BUTTON3);
 assertNotEquals("a right drag turns about z", x, s.VTX[0][0], 0.01);
 // Checks that the turned solid keeps planar, ordered faces.
 faceSizes();
}

@Test public void userColoursPaintFacesInTheirPaletteColour() throws Exception {
 draw(CUBE.replace("1 0 0 1\n", "1 0 0 1 12\n"));
 check("user colours", true);
 assertEquals(JSHAPE.editor.palette.col[12], middle());
 check("user colours", false);
 assertNotEquals(JSHAPE.editor.palette.col[12], middle());
}

@Test public void solidOffDrawsOutlinesOnly() throws Exception {
 draw(CUBE);
 check("solid", false);
 assertEquals(JSHAPE.screenColor, middle());
 check("solid", true);
 assertNotEquals(JSHAPE.screenColor, middle());
}

static int yellow(BufferedImage image) {
 int n=0;
 for (int x=0; x<image.getWidth(); x++)
  for (int y=0; y<image.getHeight(); y++) if (image.getRGB(x, y)==Color.yellow.getRGB()) n++;
 return n;
}

@Test public void indicesLabelTheFaces() throws Exception {
 draw(CUBE);
 check("indices", true);
 assertTrue(yellow(paint(JSHAPE.screen))>0);
 check("indices", false);
 assertEquals(0, yellow(paint(JSHAPE.screen)));
}

@Test public void pickerSetsFaceAndBackgroundColours() throws Exception {
 jpColor picker=(jpColor) find(JSHAPE.screen.getParent(), c -> c instanceof jpColor);
 BufferedImage shown=paint(picker);
 int h=picker.size().height-3;
 mouse(picker, MouseEvent.MOUSE_PRESSED, 4, h, MouseEvent.BUTTON1);
 // Only the blue channel is compared, as a grey cell has equal channels.
 assertEquals("the lowest grey cell", shown.getRGB(4, h) & 255, JSHAPE.polyColor.getBlue(), 10);
 // A right press sets the background colour.
 mouse(picker, MouseEvent.MOUSE_PRESSED, 101, 55, MouseEvent.BUTTON3);
 Color cell=new Color(shown.getRGB(101, 55));
 assertEquals(cell.getRed(), JSHAPE.screenColor.getRed(), 10);
 assertEquals(cell.getGreen(), JSHAPE.screenColor.getGreen(), 10);
 assertEquals(cell.getBlue(), JSHAPE.screenColor.getBlue(), 10);
}

@Test public void paletteShowsAllSixteenSwatches() throws Exception {
 BufferedImage palette=paint(JSHAPE.editor.palette);
 int x=palette.getWidth()-1;
 while (x>0 && palette.getRGB(x, 2)!=Color.white.getRGB()) x--;
 assertTrue("swatch 15 in white", x>0);
 assertEquals("its right border", Color.black.getRGB(), palette.getRGB(x+1, 2));
}

@Test public void writesTheViewAsPostScript() throws Exception {
 draw(CUBE);
 check("indices", true);
 press("PostScript");
 // Waits for doPS to clear, up to 100 × 50 ms.
 for (int i=0; i<100 && JSHAPE.screen.doPS; i++) Thread.sleep(50);
 check("indices", false);
 java.io.File file=new java.io.File("JSHAPE.ps");
 String ps=new String(java.nio.file.Files.readAllBytes(file.toPath()));
 file.delete();
 int visible=0;
 // Counts the cube faces with a non-negative x normal; each should give one fill and one stroke.
 for (int f=0; f<6; f++) if (JSHAPE.screen.HKL[f][0]>=0) visible++;
 assertEquals(visible, ps.split(" fill\n").length-1);
 assertEquals(visible, ps.split(" stroke\n").length-1);
 // PSTEXTOUT escapes the parentheses of the label (0-10).
 assertTrue(ps.contains(" moveto (\\(0-10\\)) show\n"));
 assertTrue(ps.endsWith("showpage\n"));
}

}/* class JSHAPETest */
