import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

/**
 * Applet that joins the parts: the screen with the colour picker, the face editor, the display
 * options and the "draw" and "PostScript" buttons beside it, and a status line. main() stands in
 * for the applet's host.
 */
public class JSHAPE extends Applet {

/**
 * Static so the tests reach the screen and editor through the class.
 */
static jpCanvas screen;
static jpEditor editor;
static Color polyColor=Color.lightGray, screenColor=Color.white;
static boolean solid=true, showHKL=false, userColor=false;
static String faceString="", vtxString="", errorString="";
static Label status=new Label();
Checkbox solidBox=new Checkbox("solid", null, solid), hklBox=new Checkbox("indices", null, showHKL),
 userBox=new Checkbox("user colours", null, userColor);

/**
 * The status line is these three parts in this order, and each part stays until it is reassigned.
 */
static void setOut() { status.setText(faceString+vtxString+errorString); }

public void init() {
 screen=new jpCanvas(); editor=new jpEditor();
 screen.resize(600,600);
 jpColor picker=new jpColor(); picker.resize(200,110);
 Panel options=new Panel(); options.setLayout(new GridLayout(0,1));
 options.add(solidBox); options.add(hklBox); options.add(userBox); options.add(new Button("draw"));
 options.add(new Button("PostScript"));
 Panel side=new Panel(); side.setLayout(new BorderLayout());
 side.add("North", picker); side.add("Center", editor); side.add("South", options);
 setLayout(new BorderLayout());
 add("Center", screen); add("East", side); add("South", status);
 screen.init(); editor.palette.init(); picker.init();
 draw();
}

/** Loads the faces from the editor and builds the solid; a line that is not numbers changes nothing. */
void draw() {
 // A bad line leaves the screen's faces as they were, so the last solid stays and only the error
 // changes.
 String bad=editor.load(screen);
 if (bad!=null) { errorString="not numbers: "+bad; setOut(); return; }
 // Cleared only after a good load, so a "not numbers" message stays until the text parses.
 errorString="";
 // Read from the width at each draw, so it follows the laid-out size.
 screen.xm=screen.size().width/2;
 screen.MAKE_VERTICES(); screen.MAKE_FACES();
}

/**
 * Unhandled events return false so the container can take them; a checkbox only sets its flag
 * before the repaint.
 */
public boolean action(Event e, Object arg) {
 if (e.target==solidBox) solid=solidBox.getState();
 else if (e.target==hklBox) showHKL=hklBox.getState();
 else if (e.target==userBox) userColor=userBox.getState();
 else if ("draw".equals(arg)) draw();
 else if ("PostScript".equals(arg)) {
  // The next repaint writes the view as it is on the screen.
  try { screen.PS=new PSoutput("JSHAPE.ps"); screen.doPS=true; }
  catch (IOException ex) { errorString=ex.toString(); setOut(); }
  }
 else return false;
 screen.repaint();
 return true;
}

public static void main(String args[]) {
 Frame f=new Frame("JSHAPE");
 // The text area keeps a Frame's handleEvent from seeing WINDOW_DESTROY, so a listener ends the program.
 f.addWindowListener(new WindowAdapter() {
  public void windowClosing(WindowEvent e) { System.exit(0); }
  });
 JSHAPE applet=new JSHAPE();
 applet.init();
 f.add("Center", applet); f.pack(); f.show();
 applet.start();
}

}/* class JSHAPE */
