/*
 * Builds and draws a convex solid from its bounding planes. Each HKL row holds a plane normal and
 * a distance, and the solid is every point x with h·x ≤ d. MAKE_VERTICES intersects every triple
 * of planes to fill VTX. MAKE_FACES then groups the vertices lying on each plane into POLY, so it
 * must run after MAKE_VERTICES and before painting. update projects the solid along x onto the
 * screen, shades each visible face by its normal against lamp, and can also write the faces to
 * PostScript. Mouse drags call Rotate, which turns HKL and VTX in place, so POLY stays valid.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

class jpCanvas extends Canvas {

// USCRIP "screen"

	Graphics g;

	/**
	 * Degrees to radians, π/180.
	 */
	double dtr = 0.17453293E-01;
	int mousex, mousey;
	Image imgBuff;
	Graphics grafBuff;

	/**
	 * Screen centre, recomputed in every update from the canvas size.
	 */
	int xm, ym;
	int width=600, height=600;
	/**
	 * At most 200 planes; VTX and POLY get five times as many slots.
	 */
	int maxx=200;

	float HKL[][]=new float[maxx][4];
	/**
	 * Columns 0–2 hold the coordinates; column 3 holds the vertex's own index.
	 */
	float VTX[][]=new float[maxx*5][4];

	int iCOL[]= new int[maxx];
	String INDEX[]=new String[maxx];
	/**
	 * ISNG is written by INVERT: 1 when the last matrix was singular, 0 otherwise. POLY stores,
	 * for each plane in order, a vertex count followed by that many VTX indices.
	 */
	int nVTX, iPOLY, nPOLY, nHKL, ISNG=1, POLY[]=new int[maxx*5];

	/**
	 * Pixels per model unit, set from the largest vertex coordinate.
	 */
	float magfac, magfac0;
	int ex0, ey0;

	float lamp[]={1,-1,1};

	// PostScript

	PSoutput PS;
	boolean doPS=false, PScol;

public void init() {
 g = getGraphics();
 // Normalizing lamp makes lamp·n a cosine for a unit normal n.
 lamp = UNITYVECTOR(lamp);
}

// math
float SQR(float a) { return a*a;}
float SQRT(float x) { return (float)Math.sqrt(x);}
float COS(double x) { return (float)Math.cos(x);}
float SIN(double x) { return (float)Math.sin(x);}
float LN(int x) { return (int) (Math.log(x) / Math.log(Math.E));}
int ROUND(float x) { return Math.round(x);}
float ABS(float x) { return Math.abs(x);}
float ACOS(double x) { return (float)Math.acos(x);}
int SGN(double a) { if (a<0)  return -1; return 1;}

// color & light manipulation

float LIGHTFAC(float n[])   {return 155+100*(lamp[0]*n[0]+lamp[1]*n[1]+lamp[2]*n[2]);} // use n.lamp for scaling
/**
 * Example: lamp (1,-1,1)/√3 and n=(1,0,0) give a dot of 0.577 and a scale of 212.7/255≈0.83, so
 * each channel is darkened to 83%; results are clamped to 0–255.
 */
Color LIGHTCOLOR(float n[], Color colCur) {
 float scale = 155+100*(lamp[0]*n[0]+lamp[1]*n[1]+lamp[2]*n[2]); // use n.lamp for scaling
 scale = scale/255;
 int R=(int)Math.min( 255, colCur.getRed()*scale);
 int G=(int)Math.min( 255, colCur.getGreen()*scale);
 int B=(int)Math.min( 255, colCur.getBlue()*scale);
 R=Math.max(0,R); G=Math.max(0,G); B=Math.max(0,B);
 return new Color(R,G,B);
 }

/**
 * A zero vector is returned as zero rather than divided by zero.
 */
float[] UNITYVECTOR(float n[]) {  // normalize input (3d) vector
 float l=SQRT(SQR(n[0])+SQR(n[1])+SQR(n[2]));
 float result[]=new float[3];
 if (l==0) { result[0]=0;  result[1]=0;  result[2]=0;}
 else {   result[0]=n[0]/l;  result[1]=n[1]/l;  result[2]=n[2]/l;  }
 return result;
 }

// HKL reducing

 boolean INVOL(float point[]) {
  // A point counts as inside when it satisfies every plane to within 0.001, so vertices lying
  // exactly on faces survive rounding; with nHKL 0 every point passes.
  float tolerance=0.001f;
  for (int i=0; i<nHKL;i++){
    float sum=0;
    float limit=HKL[i][3]+tolerance;
    for (int ii=0;ii<3;ii++) sum+=point[ii]*HKL[i][ii];
    if (sum>limit) return false;
    }
  return true;
  }

/**
 * Inverts the 3×3 matrix by cofactors, using cyclic indices (i=1 gives i1=2, i2=3; i=3 gives 1, 2)
 * and writing transposed so the result is adjugate/det. A determinant below 1e-6 sets ISNG=1 and
 * returns an all-zero matrix.
 */
float[][] INVERT(float N[][]) {
  double BREITE=1E-06;
  float DETXYZ, result[][]=new float[3][3];
  DETXYZ=N[0][0]*(N[1][1]*N[2][2]-N[1][2]*N[2][1])+N[0][1]*(N[1][2]*N[2][0]-N[1][0]*N[2][2])+N[0][2]*(N[1][0]*N[2][1]-N[1][1]*N[2][0]);
  if (ABS(DETXYZ)<BREITE) {ISNG=1; return result;}
  ISNG=0;
  for (int i=1;i<=3;i++) {    int i1=i%3+1;    int i2=i1%3+1;
    for (int j=1;j<=3;j++) {  int j1=j%3+1;    int j2=j1%3+1;
      result[j-1][i-1]=(N[i1-1][j1-1]*N[i2-1][j2-1]-N[i1-1][j2-1]*N[i2-1][j1-1])/DETXYZ;
      }
   }
  return result;
  }

/**
 * Each triple of planes with a solvable normal matrix meets in one point M⁻¹·d. That point is kept
 * only if it lies inside all planes, is not within 0.03 of a stored vertex, and is not the origin.
 */
void MAKE_VERTICES() {
 float[][] Mmatrix=new float[3][3];
 float vtx[]=new float[3];
 double small=0.001;
 nVTX=0;
 float maxcoord=0;
 for (int ZAEHLER_A=0; ZAEHLER_A<nHKL-2;ZAEHLER_A++) {
  for (int ZAEHLER_B=ZAEHLER_A+1; ZAEHLER_B<nHKL-1;ZAEHLER_B++) {
    for (int ZAEHLER_C=ZAEHLER_B+1; ZAEHLER_C<nHKL;ZAEHLER_C++) {
     Mmatrix[0][0]=HKL[ZAEHLER_A][0];  Mmatrix[0][1]=HKL[ZAEHLER_A][1]; Mmatrix[0][2]=HKL[ZAEHLER_A][2];
     Mmatrix[1][0]=HKL[ZAEHLER_B][0];  Mmatrix[1][1]=HKL[ZAEHLER_B][1]; Mmatrix[1][2]=HKL[ZAEHLER_B][2];
     Mmatrix[2][0]=HKL[ZAEHLER_C][0];  Mmatrix[2][1]=HKL[ZAEHLER_C][1]; Mmatrix[2][2]=HKL[ZAEHLER_C][2];
     Mmatrix=INVERT(Mmatrix);
     if (ISNG!=1) {
      vtx[0]=Mmatrix[0][0]*HKL[ZAEHLER_A][3]+ Mmatrix[0][1]*HKL[ZAEHLER_B][3]+Mmatrix[0][2]*HKL[ZAEHLER_C][3];
      vtx[1]=Mmatrix[1][0]*HKL[ZAEHLER_A][3]+ Mmatrix[1][1]*HKL[ZAEHLER_B][3]+Mmatrix[1][2]*HKL[ZAEHLER_C][3];
      vtx[2]=Mmatrix[2][0]*HKL[ZAEHLER_A][3]+ Mmatrix[2][1]*HKL[ZAEHLER_B][3]+Mmatrix[2][2]*HKL[ZAEHLER_C][3];
      boolean in = INVOL(vtx);
      if(in) {
       // Several triples can meet at one corner; the 0.03 box on each axis keeps only the first.
       for (int ub=0; ub<nVTX; ub++)
        if((ABS(VTX[ub][0]-vtx[0])< 0.03)&&(ABS(VTX[ub][1]-vtx[1]) <0.03)&&(ABS(VTX[ub][2]-vtx[2])< 0.03)) in=false;
       }
      if(in &&((Math.abs(vtx[0])>small)||
              (Math.abs(vtx[1])>small)||
              (Math.abs(vtx[2])>small))) {
       VTX[nVTX][0]=vtx[0];    VTX[nVTX][1]=vtx[1];    VTX[nVTX][2]=vtx[2];
       VTX[nVTX][3]=nVTX; nVTX++;
       if (ABS(vtx[0])>maxcoord) maxcoord=ABS(vtx[0]);
       if (ABS(vtx[1])>maxcoord) maxcoord=ABS(vtx[1]);
       if (ABS(vtx[2])>maxcoord) maxcoord=ABS(vtx[2]);
       }
      }
     }
    }
  }
 // Uses xm from the last update. For example, xm=300 and maxcoord=1.5 give 160 pixels per unit, so
 // the farthest coordinate reaches 80% of the half width.
 magfac=(float)(xm/maxcoord*0.8);
 magfac0=magfac;
 JSHAPE.faceString = "faces: "+nHKL+"  ";
 JSHAPE.vtxString = "vertices: "+nVTX+"  ";
 JSHAPE.setOut();
}

/**
 * For each plane, collects the vertices within 0.01 of it and appends them to POLY. Faces with
 * more than three vertices are first ordered around their rim.
 */
void MAKE_FACES() {
 double small=0.01;
 int errors=0;
 iPOLY=-1;
 nPOLY=0;
 for(int ZAEHLER_HKL=0; ZAEHLER_HKL<nHKL;ZAEHLER_HKL++) {
   int ZAEHLER_FACE=0, LIST_OF_INDICES[]=new int[25];
   for(int ZAEHLER_VTX=0; ZAEHLER_VTX<nVTX;ZAEHLER_VTX++) {
      float dist=ABS( HKL[ZAEHLER_HKL][0]*VTX[ZAEHLER_VTX][0]+
                      HKL[ZAEHLER_HKL][1]*VTX[ZAEHLER_VTX][1]+
                      HKL[ZAEHLER_HKL][2]*VTX[ZAEHLER_VTX][2]-HKL[ZAEHLER_HKL][3] );
      // LIST_OF_INDICES keeps at most 24 vertices per face.
      if(dist<small && ZAEHLER_FACE<24){
       LIST_OF_INDICES[ZAEHLER_FACE]=ZAEHLER_VTX;
       ZAEHLER_FACE++;
       }
     }/*for zvtx*/
     // A face with fewer than 3 vertices is counted as an error, but its record is still written,
     // so POLY keeps one record per plane, in the order update walks it.
     if(ZAEHLER_FACE>3) { LIST_OF_INDICES=SORT(LIST_OF_INDICES, ZAEHLER_FACE);}
     else if(ZAEHLER_FACE<3) { errors++; }
     nPOLY++; iPOLY++; POLY[iPOLY]=ZAEHLER_FACE;
     for(int ZZZ=0; ZZZ<ZAEHLER_FACE; ZZZ++)   {  iPOLY++; POLY[iPOLY]=LIST_OF_INDICES[ZZZ];}
 }
 if (errors>0) JSHAPE.errorString = "errors: "+errors;
 JSHAPE.setOut();
}

/**
 * Orders a face's vertices around its rim, starting with the first. A candidate is accepted as the
 * next vertex when every other vertex of the face lies on one side of the plane through the
 * origin, the last vertex and the candidate. Candidates already placed, or already tried in this
 * step, are skipped.
 */
int[] SORT(int INDICES[], int nEntries){
  int ANZAHL = 0, last=0,candidate=0;
  int Results[]=new int[nEntries];
  boolean CheckTriple[]=new boolean[nEntries],Usage[]=new boolean[nEntries];
  Results[0]=INDICES[0];
  Usage[0]=true;
  while(ANZAHL<nEntries-1){
    boolean ready=false;
    for(int j=0;j<nEntries;j++) CheckTriple[j]=false;
    CheckTriple[0]=true;
	while(ready==false){
      candidate=0;
      do { candidate++;}
      while (candidate<nEntries && (Usage[candidate] || CheckTriple[candidate]));
      // No candidate passes, e.g. when rounding puts a vertex just inside the rim: the rim found so
      // far is the face, and its last vertex fills the places left.
      if(candidate==nEntries) { while(ANZAHL<nEntries-1) Results[++ANZAHL]=INDICES[last]; break; }
      CheckTriple[candidate]=true;
      // normal of the plane through the origin, the last sorted vertex and the candidate
	  float n[]=new float[3];
      n[0]=VTX[INDICES[last]][1]*VTX[INDICES[candidate]][2]-VTX[INDICES[candidate]][1]*VTX[INDICES[last]][2];
      n[1]=VTX[INDICES[candidate]][0]*VTX[INDICES[last]][2]-VTX[INDICES[last]][0]*VTX[INDICES[candidate]][2];
      n[2]=VTX[INDICES[last]][0]*VTX[INDICES[candidate]][1]-VTX[INDICES[candidate]][0]*VTX[INDICES[last]][1];
      int iPLUS=0, iMINUS=0;
      for(int j=0;j<nEntries;j++) {
        if((j!=last)&& (j!=candidate))  {
          // Points exactly on the plane count with the non-positive side.
          if((VTX[INDICES[j]][0]*n[0]+VTX[INDICES[j]][1]*n[1]+VTX[INDICES[j]][2]*n[2])<=0) iPLUS++;
          else iMINUS++;
        }
      }
      // All vertices on one side means last→candidate is a rim edge.
      if ((iPLUS==0)||(iMINUS==0)) { ready=true; ANZAHL++;  Results[ANZAHL]=INDICES[candidate]; Usage[candidate]=true; last=candidate;}
    }
  }
 return Results;
}

//rotating the shape

float[][] Rotate(float VTX[][], int AXIS, float DEGREE) {
 // Rotates by DEGREE about x (1), y (2) or z (3), applying h = helper·v to every plane normal and
 // every vertex. Both are turned by the same matrix, and a rotation keeps distances, so the d
 // column stays correct. Any other AXIS leaves helper zero.
 float ALPHA=DEGREE*(float)dtr;
 float COSINUS=COS(ALPHA), SINUS=SIN(ALPHA);
 float helper[][]=new float[3][3];
 float h[]=new float[3];

 if (AXIS==1) {
  helper[0][0]=1;
  helper[1][0]=0;
  helper[2][0]=0;
  helper[0][1]=0;
  helper[1][1]=COSINUS;
  helper[2][1]=SINUS;
  helper[0][2]=0;
  helper[1][2]=-SINUS;
  helper[2][2]=COSINUS;
  }
 else if (AXIS==2) {
  helper[0][0]=COSINUS;
  helper[1][0]=0;
  helper[2][0]=SINUS;
  helper[0][1]=0;
  helper[1][1]=1;
  helper[2][1]=0;
  helper[0][2]=-SINUS;
  helper[1][2]=0;
  helper[2][2]=COSINUS;
  }
 else if (AXIS==3) {
  helper[0][0]=COSINUS;
  helper[1][0]=-SINUS;
  helper[2][0]=0;
  helper[0][1]=SINUS;
  helper[1][1]=COSINUS;
  helper[2][1]=0;
  helper[0][2]=0;
  helper[1][2]=0;
  helper[2][2]=1;
  }

 for (int i=0; i<nHKL; i++) {
  for(int ii=0; ii<3; ii++) h[ii]=0;
  for(int ii=0; ii<3; ii++)
   for(int jj=0; jj<3; jj++)
    h[ii]+=helper[ii][jj]*HKL[i][jj];
  for(int ii=0; ii<3; ii++) HKL[i][ii]=h[ii];
  }

  for (int i=0; i<nVTX; i++) {
    for(int ii=0; ii<3; ii++) h[ii]=0;
    for(int ii=0; ii<3; ii++)
      for(int jj=0; jj<3; jj++)
        h[ii]+=helper[ii][jj]*VTX[i][jj];
    for(int ii=0; ii<3; ii++) VTX[i][ii]=h[ii];
    }

  return VTX;

  }

public void update(Graphics g){
 Color polyColor = JSHAPE.polyColor;
 width=size().width; height=size().height;
 xm = width/2; ym = height/2;

 // 30 rows cover the 24 vertices a face can hold.
 float[][] psx=new float[30][2];
 float[][] scr=new float[30][2];
 int x0, y0, vertex;

// double-buffered drawing:
imgBuff = createImage(width,height);  grafBuff = imgBuff.getGraphics();
 grafBuff.setColor(JSHAPE.screenColor);
 grafBuff.fillRect(0, 0, width, height);
 grafBuff.setColor(polyColor);

 // zz walks POLY record by record; each plane's record is a count followed by its indices.
 int zz=-1;
 for(int zhkl=0; zhkl<nHKL; zhkl++) {
  Polygon z = new Polygon();
  zz++; int zf=POLY[zz];

  for(int zf1=0; zf1<zf; zf1++) { zz++;
   vertex=POLY[zz];
   // Projects along x: model y goes right and model z goes up, scaled by magfac.
   x0 = (int)(xm+VTX[vertex][1]*magfac);
   y0 = (int)(ym-VTX[vertex][2]*magfac);
   z.addPoint(x0,y0);
   if (doPS)  {
    // PostScript coordinates are centred on the canvas with y pointing up.
    psx[zf1][0] = x0-xm;
    psx[zf1][1]=-(y0-ym);
    }
   if (JSHAPE.showHKL) {
    scr[zf1][0]=x0; scr[zf1][1]=y0;
    }
   }

  // Only faces whose normal has a non-negative x component, i.e. toward the viewer, are drawn.
  if (HKL[zhkl][0]>=0) {
   Color c; if (JSHAPE.userColor)
    c=JSHAPE.editor.palette.col[iCOL[zhkl]];
   else c=LIGHTCOLOR(HKL[zhkl], polyColor);
   grafBuff.setColor(c); if (JSHAPE.solid) grafBuff.fillPolygon(z);
   grafBuff.setColor(c.darker()); grafBuff.drawPolygon(z);
   if (doPS) {
    float lightFactor = LIGHTFAC(HKL[zhkl]);
    if (JSHAPE.solid) {
     // Solid faces are written twice, with grey levels from 0.9 and 0.5 of the light factor and a
     // last argument of 1 then 0.
     PS.PSPOLY(zf,psx, (float)(lightFactor*0.9/255), .5f,1);
     PS.PSPOLY(zf,psx, (float)(lightFactor*0.5/255), .5f,0);
     }
    else PS.PSPOLY(zf,psx, 0, .5f,0);
    }
   if (JSHAPE.showHKL) {
    doIndices(grafBuff, zhkl, zf, scr);
    }
   } // face normal points toward the viewer, i.e., visible

  }

 g.drawImage(imgBuff,0,0,this);
  // doPS is cleared after one frame, so each export captures a single drawing.
  if (doPS) {PS.PSEND(); doPS=false;} // closes the PS-file
 }

public void paint(Graphics g) { update(g); } // end paint

// ----------------------------------------------------------------

void doIndices(Graphics g0, int face, int edgeCount, float xyz[][]) {
 // Places the label at the mean screen position of the face's vertices.
 float av[] = new float[3];
 for (int i=0; i<2; i++) {
  for(int i1=0; i1<edgeCount; i1++) av[i]+=xyz[i1][i];
  }
 for (int i=0; i<2; i++) av[i] /= edgeCount;
 // The label is drawn only on faces with at least 3 vertices.
 if (edgeCount>2) {
  g0.setColor(Color.black); g0.drawString(INDEX[face], (int) av[0], (int) av[1]);
  g0.setColor(Color.yellow); g0.drawString(INDEX[face], (int) av[0]-1, (int) av[1]-1);
  // Each character is shifted left by 3 units to roughly centre the text.
  if (doPS) PS.PSTEXTOUT((int) (av[0]-xm-INDEX[face].length()*3), (int)(-(av[1]-ym)-3), 0, INDEX[face]);
  }
}


/**
 * Mouse down stores the anchor point. Each drag rotates by the movement since the last event and
 * then moves the anchor.
 */
public boolean handleEvent(Event ev) {

 if( ev.id == Event.MOUSE_DOWN) {
  ex0=ev.x;  ey0=ev.y;
  }

 else if( ev.id == Event.MOUSE_DRAG) {
  switch(ev.modifiers) {
    case Event.META_MASK: {
     // With width 600, each pixel is 0.3°; rotations under 0.1° are ignored.
     float ax = (float)(  -  (ev.y-ey0)*360/(float)width*0.5);
     float ax0 = (float)(  -  (ev.x-ex0)*360/(float)width*0.5);
     if (ABS(ax0) >0.1) VTX=Rotate(VTX,3,ax0);
     if (ABS(ax) >0.1) VTX=Rotate(VTX,2,ax);
     ex0=ev.x;  ey0=ev.y;
     repaint(); return true;
    }
    default: {
     // Without the meta modifier, horizontal and vertical movement are summed into one rotation
     // about x.
     float ax = (float)(  ((ev.y-ey0)*360/(float)width + (ev.x-ex0)*360/(float)width)*0.5);
     if (ABS(ax) >0.1) VTX=Rotate(VTX,1,ax);
     ex0=ev.x;  ey0=ev.y;
     repaint(); return true;
    }}
  }
 else { return false; }
return false;
}

}/* class jpCanvas */
