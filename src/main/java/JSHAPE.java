import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Applet that joins the parts: the screen with the face editor beside it, a "draw" button and a
 * status line. main() stands in for the applet's host.
 */
public class JSHAPE extends Applet {

static jpCanvas screen;
static jpEditor editor;
static Color polyColor=Color.lightGray, screenColor=Color.white;
static boolean solid=true, showHKL=false, userColor=false;
static String faceString="", vtxString="", dameString="";
static Label status=new Label();

static void setOut() { status.setText(faceString+vtxString+dameString); }

public void init() {
 screen=new jpCanvas(); editor=new jpEditor();
 screen.resize(600,600);
 Panel side=new Panel(); side.setLayout(new BorderLayout());
 side.add("Center", editor);
 side.add("South", new Button("draw"));
 setLayout(new BorderLayout());
 add("Center", screen); add("East", side); add("South", status);
 screen.init(); editor.weight.init();
 draw();
}

/** Loads the faces from the editor and builds the solid; a line that is not numbers changes nothing. */
void draw() {
 String bad=editor.load(screen);
 if (bad!=null) { dameString="not numbers: "+bad; setOut(); return; }
 dameString="";
 screen.xm=screen.size().width/2;
 screen.MAKE_VERTICES(); screen.MAKE_FACES();
 screen.repaint();
}

public boolean action(Event e, Object arg) {
 if ("draw".equals(arg)) { draw(); return true; }
 return false;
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
