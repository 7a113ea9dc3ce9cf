// Stand-in for the host IDE: the host's JavaClassHelper, parsing with JavaParser.
package com.intellij.openapi.j2ee.web;

import com.github.javaparser.ParseProblemException;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class JavaClassHelperFactory {
  public JavaClassHelper createHelper(Project project) {
    return new JavaClassHelper() {
      /** The last text parsed, its tree and lines: findClassName is asked once for each mapped line. */
      private String myParsedText;
      private CompilationUnit myParsedUnit;
      private Document myParsedDocument;

      private CompilationUnit parse(String text) throws IOException {
        if (!text.equals(myParsedText)) {
          try {
            myParsedUnit = StaticJavaParser.parse(text);
          }
          catch (ParseProblemException e) {
            throw new IOException(e.getMessage());
          }
          myParsedDocument = EditorFactory.getInstance().createDocument(text);
          myParsedText = text;
        }
        return myParsedUnit;
      }

      public String[] getClassNames(VirtualFile file) throws IOException {
        List names = new ArrayList();
        for (TypeDeclaration<?> type : parse(getText(file)).findAll(TypeDeclaration.class)) {
          names.add(binaryName(type));
        }
        return (String[])names.toArray(new String[names.size()]);
      }

      public String getText(VirtualFile file) throws IOException {
        return Files.readString(Path.of(file.getPath()));
      }

      public String findClassName(VirtualFile file, int startOffset, int endOffset) {
        try {
          CompilationUnit unit = parse(getText(file));
          int startLine = myParsedDocument.getLineNumber(startOffset) + 1;
          int endLine = myParsedDocument.getLineNumber(endOffset) + 1;
          String name = null;
          // Types come outer first, so the last one holding the lines is the innermost.
          for (TypeDeclaration<?> type : unit.findAll(TypeDeclaration.class)) {
            if (type.getBegin().get().line <= startLine && type.getEnd().get().line >= endLine) name = binaryName(type);
          }
          return name;
        }
        catch (IOException e) {
          return null;
        }
      }
    };
  }

  /** Nested types take their outer type's name and '$'; local types are not told apart. */
  private static String binaryName(TypeDeclaration<?> type) {
    String outer = type.findAncestor(TypeDeclaration.class).map(t -> binaryName((TypeDeclaration<?>)t)).orElse(null);
    if (outer != null) return outer + "$" + type.getNameAsString();
    String pkg = type.findCompilationUnit().flatMap(cu -> ((CompilationUnit)cu).getPackageDeclaration())
      .map(p -> p.getNameAsString() + ".").orElse("");
    return pkg + type.getNameAsString();
  }
}
