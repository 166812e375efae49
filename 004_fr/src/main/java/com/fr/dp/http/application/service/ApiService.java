/*
 * Declares saving a request body as a named file and listing stored files as a tree.
 */
package com.fr.dp.http.application.service;

import com.fr.dp.file.bean.FileNodeBean;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface ApiService {

    String saveFile(HttpServletRequest request, String filename);

    List<FileNodeBean> getFileTree();
}
