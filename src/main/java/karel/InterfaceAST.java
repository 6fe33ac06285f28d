/*
 * Tree node for a robot interface, holding its name, imports, method list and at most one extended
 * interface name, which the first extend call sets. The constructor loads the compiled interface
 * through the mediator's class loader. parentAST resolves the extended name to another node of the
 * current project. toString writes the imports, the interface header and the method list back as
 * source text.
 */
package karel;

import java.util.Hashtable;

/**
*
* this is the interface class
*/
class InterfaceAST extends TopAST{
     private String name;
     private Hashtable robots = new Hashtable();
     private ImportListAST importList;
     private MethodListAST methodList;
     /**
      * Stays null when the loader cannot find the class.
      */
     private Class thisClass = null;
     private String interfaceExtended = null;

     public InterfaceAST(String name, ImportListAST importList,
          MethodListAST methodList){

          this.name = name;
          this.importList = importList;
          this.methodList = methodList;

          KarelClassLoader loader = KarelMediator.getMediator().loader();

          try {
               thisClass = loader.loadClass(name);
          } catch (ClassNotFoundException e) {
               System.out.println("error loading robot interface " + name);
          }
     }
     public Hashtable allVisibleRobots(){
          // Returns a copy of the project's robot table, so changes to the result leave the
          // project's table unchanged.
          return new Hashtable(KarelMediator.getMediator().project().robots());
     }
     public Class javaClass(){
          return thisClass;
     }
     public TopAST parentAST(){
          // A null or empty extended name means there is no parent.
          if (interfaceExtended != null && !interfaceExtended.equals("")){
               return KarelMediator.getMediator().project().getTopASTbyName(
                    interfaceExtended
               );
          } else {
               return null;
          }
     }
     public void extend(String interfaceExtended){
          // Only the first name is kept; later calls are ignored.
          if (this.interfaceExtended == null){
               this.interfaceExtended = interfaceExtended;
          }
     }
     public String extendsInterface(){return interfaceExtended;}

     public void accept(Visitor vis){if (crashed) return;vis.visit(this);}



     public String name(){return name;}
     public Hashtable robots(){return robots;}
     public ImportListAST importList(){return importList;}

     public String toString(){

          return importList.toString() + "\r\n"
               + "interface " + name() +
               ((interfaceExtended == null)?"":(" extends " + interfaceExtended)) + "\r\n{\r\n" +
               methodList.toString()

               + "}";
     }
     public MethodListAST methodList(){return methodList;}

     public void addRobotInstance(String name, Object aClass){


     }
     public void clearRobots(){}
     public boolean canEdit() {return true;}
     public void edit(){
          // Editing an interface offers only the delete dialog.
          DeleteDialog.getDeleteDialog(this);
     }
}
