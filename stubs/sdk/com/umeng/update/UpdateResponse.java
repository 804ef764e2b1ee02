// Stand-in for Umeng's UpdateResponse: the app reads nothing of it, and no update is ever offered.
package com.umeng.update;

public class UpdateResponse {
}
