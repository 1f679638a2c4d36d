// Stand-in for the FaceUnity beauty filter (a native renderer that can't be had here): the app
// registers it with its router, and nothing draws.
package com.faceunity;

public class BeautyImp {
}
