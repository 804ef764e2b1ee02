/*
 * Implementing it makes AppRequset send a request as multipart with these images.
 */
package com.ralvazo.ifore.net;

import java.util.List;

public interface UploadImageEnable {

    List<String> getPaths();
    List<String> getAssetPaths();
    String getFileName(int index);
    long getMaxFileSize();
}
