/*
 * Holds the text fields of one collection document, to be read back through getters only, since
 * nothing in the class sets a field.
 */
package com.ixmeza.filesforvpn;

/**
 * One document of the "FilesVPN" collection; Firestore fills the fields by name.
 */
public class FilesModel {
    private String name, app, link, telegram, descricao, getdata, usuario, senha;

    /**
     * Reflective mapping, such as DocumentSnapshot.toObject, calls this no-argument constructor
     * first and then sets each field by name.
     */
    public FilesModel() {
    }

    public String getName() {
        return name;
    }

    public String getApp() {
        return app;
    }

    public String getLink() {
        return link;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getGetdata() {
        return getdata;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getSenha() {
        return senha;
    }
}
